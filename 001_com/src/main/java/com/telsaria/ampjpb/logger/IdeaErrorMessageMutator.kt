/*
 * Rewraps a platform exception with attachments into a PluginException tied to the Java plugin id
 * when its message asks the user to report the problem, so the error is attributed to that plugin;
 * other throwables pass through unchanged.
 */
package com.telsaria.ampjpb.logger

import com.intellij.diagnostic.PluginException
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.extensions.PluginId

class IdeaErrorMessageMutator: ErrorMessageMutatorEP {

    override fun mutate(t: Throwable): Throwable {
        return when (t) {
            is RuntimeExceptionWithAttachments -> {
                // The phrase match ignores case, and a null message compares as false, so t is
                // returned as is.
                if (t.message?.contains("report the problem to JetBrains", true) == true) {
                    PluginException(t.message ?: "", t, PluginId.findId("com.intellij.java"))
                } else t
            }
            else -> t
        }
    }
}
