package com.telsaria.ampintellij.licensing

import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.telsaria.ampintellij.licensing.ui.LicenseInfo

/**
 * A licence key (sid) is two or more groups of letters and digits joined by dashes. The first group
 * is the licence number; the rest is secret.
 */
object SidUtils {
    private val SID_FORMAT = Regex("[A-Za-z0-9]+(-[A-Za-z0-9]+)+")

    /**
     * Surrounding whitespace is ignored, since the key is trimmed before it is sent.
     */
    @JvmStatic
    fun hasValidFormat(text: String): Boolean = SID_FORMAT.matches(text.trim())

    @JvmStatic
    fun licenseNo(sid: String): String = sid.trim().substringBefore('-')

    /**
     * Keeps the licence number and masks every other character but the dashes, e.g. "AB12-****-****".
     */
    @JvmStatic
    fun hidePass(sid: String): String {
        val number = licenseNo(sid)
        return number + sid.trim().substring(number.length).replace(Regex("[^-]"), "*")
    }

    /**
     * The subscription of the stored subscription info file; null when there is none or it cannot
     * be decoded.
     */
    @JvmStatic
    fun collectLicenseContent(): LicenseInfo? =
        SubscriptionManager.getInstance().decodeSubscriptionInfo()?.let { LicenseInfo.createFromSid(it) }
}
