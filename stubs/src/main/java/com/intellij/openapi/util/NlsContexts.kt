// Stand-in for the platform's NlsContexts annotations (documentation only).
package com.intellij.openapi.util

object NlsContexts {
    @Retention(AnnotationRetention.BINARY)
    annotation class Label
}
