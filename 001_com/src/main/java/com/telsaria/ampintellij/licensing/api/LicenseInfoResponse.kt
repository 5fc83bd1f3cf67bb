package com.telsaria.ampintellij.licensing.api

/**
 * content is the subscription info file's content; concurrentUsageCount counts the other computers
 * using the same licence.
 */
data class LicenseInfoResponse(
    val content: String? = null,
    val concurrentUsageCount: Int = 0,
)
