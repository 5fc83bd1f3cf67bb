// Stand-in for the platform's RequiresReadLock annotation: marks code that must run under a read action.
package com.intellij.util.concurrency.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class RequiresReadLock
