/*
 * Attributes some Kotlin failures to the org.jetbrains.kotlin plugin by wrapping them in
 * PluginException. It checks in order: Kotlin exceptions with attachments or the resolution
 * exception matched by class name, an AssertionError thrown in the SDK resolver reporter, and an
 * IllegalArgumentException about a null annotation type. Anything else is returned unchanged.
 */
package com.telsaria.ampjpb.logger

import com.intellij.diagnostic.PluginException
import com.intellij.openapi.extensions.PluginId
import org.jetbrains.kotlin.utils.KotlinExceptionWithAttachments

class IdeaResolutionExceptionMutator: ErrorMessageMutatorEP {

    override fun mutate(t: Throwable): Throwable {
        if ( t is KotlinExceptionWithAttachments || t.javaClass.name == "org.jetbrains.kotlin.idea.caches.resolve.KotlinIdeaResolutionException")
            return PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))

        if (t is AssertionError) {
            // Only the top frame is inspected; an empty stack trace gives null, so the check
            // fails.
            val firstStackFrame = t.getStackTrace().firstOrNull()
            if (firstStackFrame?.className == "org.jetbrains.kotlin.analyzer.DiagnoseUnknownModuleInfoReporter" &&
                firstStackFrame.methodName == "errorInSdkResolver")
                return PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))
        }

        if (t is IllegalArgumentException) {
            if (t.message?.contains("kotlin/resolve/AnnotationResolverImpl.resolveAnnotationType must not be null", true) == true) {
                return PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))
            }
        }

        return t
    }
}
