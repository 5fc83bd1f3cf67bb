package com.telsaria.ampintellij.licensing.api

/**
 * endDate is in the yyyy-MM-dd form; sid is the trial's key.
 */
data class CheckTrialAvailableResponse(
    val available: Boolean = false,
    val endDate: String? = null,
    val sid: String? = null,
)
