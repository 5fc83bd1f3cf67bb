/*
 * Wraps a Logger so a logging block runs only while SubsLog is enabled. The companion log and the
 * top-level subsLog helpers skip that check and always run their block with a logger for a class
 * or category.
 */
package com.telsaria.ampintellij.licensing.sm

import com.intellij.openapi.diagnostic.Logger

class SubsLoggerDecorator(private val myLogger: Logger) {

    val isEnabled get() = SubsLog.isEnabled

    operator fun invoke(operation: Logger.() -> Unit) {
        if (isEnabled) {
            operation.invoke(myLogger)
        }
    }

    companion object {

        inline fun <reified T> log(operation: (Logger) -> Unit) {
            operation.invoke(Logger.getInstance(T::class.java))
        }
    }

}

inline fun <reified T> subsLog(operation: (Logger) -> Unit) {
    SubsLoggerDecorator.log<T>(operation)
}

inline fun subsLog(category: String, operation: (Logger) -> Unit) {
    operation.invoke(Logger.getInstance(category))
}
