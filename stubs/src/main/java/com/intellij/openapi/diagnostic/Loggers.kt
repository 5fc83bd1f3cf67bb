// Stand-in for the platform's logger helpers (the Logger class itself is the core's).
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun Any.thisLogger(): Logger = Logger.getInstance(javaClass)
