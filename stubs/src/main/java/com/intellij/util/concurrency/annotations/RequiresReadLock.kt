// Stand-in for the platform's @RequiresReadLock threading annotation (documentation only).
package com.intellij.util.concurrency.annotations

@Retention(AnnotationRetention.BINARY)
annotation class RequiresReadLock
