// Stand-in for the platform's @RequiresEdt threading annotation (documentation only).
package com.intellij.util.concurrency.annotations

@Retention(AnnotationRetention.BINARY)
annotation class RequiresEdt
