// Stand-in for the platform's @RequiresBackgroundThread threading annotation (documentation only).
package com.intellij.util.concurrency.annotations

@Retention(AnnotationRetention.BINARY)
annotation class RequiresBackgroundThread
