/*
 * The order values rank the modes, so comparisons by order pick Disable over Warn over Off.
 */
package com.telsaria.ampintellij.licensing.sm

enum class ConcurrentUsageTrackingMode(val order: Int) {
    Off(0),
    Warn(1),
    Disable(2)
}
