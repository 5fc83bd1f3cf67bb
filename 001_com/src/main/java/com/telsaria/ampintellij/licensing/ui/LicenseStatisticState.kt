/*
 * Lists license states, adding two limited kinds that LicenseState lacks.
 */
package com.telsaria.ampintellij.licensing.ui

enum class LicenseStatisticState {
    ACTIVE,
    EXPIRED,
    BANNED,
    LOCAL_LIMITED,
    SERVER_LIMITED
}
