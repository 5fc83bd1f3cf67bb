/*
 * Wraps doneInjecting so that runtime errors are dropped after a debug log when the error, or any
 * cause in its chain, mentions a tombstone, an unloaded plugin or something not registered; every
 * other error propagates.
 */
package com.telsaria.ampintellij.util

import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException

private val LOG = Logger.getInstance("com.telsaria.ampintellij.util.InjectionUtils")

/**
 * Calls [MultiHostRegistrar.doneInjecting] and suppresses injection token errors
 * whose message chain indicates a tombstoned token or an unloaded plugin.
 */
fun MultiHostRegistrar.safeDoneInjecting() {
    try {
        doneInjecting()
    } catch (pce: ProcessCanceledException) {
        throw pce
    } catch (e: RuntimeException) {
        if (isUnloadedPluginTombstone(e)) {
            LOG.debug("Suppressed injection token error from unloaded plugin", e)
        } else {
            throw e
        }
    }
}

private fun isUnloadedPluginTombstone(throwable: Throwable): Boolean {
    var cur: Throwable? = throwable
    while (cur != null) {
        val msg = cur.message ?: ""
        if (msg.contains("tombstone") || msg.contains("unloaded plugin") || msg.contains("is not registered")) {
            return true
        }
        cur = cur.cause
    }
    return false
}
