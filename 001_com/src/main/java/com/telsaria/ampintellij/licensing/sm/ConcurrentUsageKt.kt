/*
 * Maps a property value to a mode by exact, case-sensitive match; null and any other text fall
 * back to the default mode.
 */
@file:JvmName("ConcurrentUsageKt")

package com.telsaria.ampintellij.licensing.sm

internal fun String?.getMode(): ConcurrentUsageTrackingMode =
    when (this) {
        "off" -> ConcurrentUsageTrackingMode.Off
        "warn" -> ConcurrentUsageTrackingMode.Warn
        "disable" -> ConcurrentUsageTrackingMode.Disable
        else -> ConcurrentUsage.DEFAULT_MODE
    }
