/*
 * Holds the concurrent usage tracking settings: a header name, a default mode, and getMode, which
 * resolves the effective mode from a system property.
 */
package com.telsaria.ampintellij.licensing.sm

import kotlin.comparisons.compareBy
import kotlin.comparisons.maxOf
import kotlin.text.Charsets

object ConcurrentUsage {
    const val SKIP_INITIAL_CHECKS = 2

    /**
     * The system property name is built from these bytes once, at object initialization.
     */
    private val STUDIO_SUBS_CONCURRENT_USAGE = byteArrayOf(
        0x61, 0x6d, 0x70, 0x6c, 0x69, 0x63, 0x6f, 0x64, 0x65, 0x2e, 0x73, 0x75, 0x62, 0x73, 0x2e,
        0x63, 0x6f, 0x6e, 0x63, 0x75, 0x72, 0x72, 0x65, 0x6e, 0x74, 0x2d, 0x75, 0x73, 0x61, 0x67, 0x65
    ).toString(Charsets.UTF_8)

    const val HEADER_KEY = "Concurrent-Usage-Count"
    /**
     * Because the default is Warn, getMode returns Warn for an absent, "off" or unknown property
     * and returns Disable only for "disable".
     */
    val DEFAULT_MODE: ConcurrentUsageTrackingMode = ConcurrentUsageTrackingMode.Warn

    // The system property can only raise the mode above the default, never lower it
    fun getMode(): ConcurrentUsageTrackingMode =
        maxOf(System.getProperty(STUDIO_SUBS_CONCURRENT_USAGE).getMode(), DEFAULT_MODE, compareBy { it.order })
}
