package com.telsaria.ampintellij.licensing.um

/**
 * Limited is the state after another computer was chosen to keep the paid features of a licence
 * used concurrently.
 */
enum class StudioLicenseState(val isStudioFeaturesAvailable: Boolean) {
    Default(true),
    Limited(false)
}
