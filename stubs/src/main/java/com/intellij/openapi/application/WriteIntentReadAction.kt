// Stand-in for the platform's WriteIntentReadAction: runs the action at once, under the core application's read action (the host's UI and edits share one thread).
package com.intellij.openapi.application

import com.intellij.openapi.util.ThrowableComputable

object WriteIntentReadAction {
    @JvmStatic
    fun run(action: Runnable) = ApplicationManager.getApplication().runReadAction(action)

    @JvmStatic
    fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T = ApplicationManager.getApplication().runReadAction(action)
}
