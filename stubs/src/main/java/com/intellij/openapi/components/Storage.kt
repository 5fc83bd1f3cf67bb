// Stand-in for the platform's @Storage: a file a persistent component's state is stored in.
package com.intellij.openapi.components

@Retention(AnnotationRetention.RUNTIME)
annotation class Storage(val value: String = "")
