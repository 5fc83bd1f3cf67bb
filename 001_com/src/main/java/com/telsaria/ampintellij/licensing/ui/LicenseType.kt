/*
 * Pairs each license type with the message key for its label; Commercial is the fallback in
 * createFromSid.
 */
package com.telsaria.ampintellij.licensing.ui

enum class LicenseType(val message: String) {
    Commercial("license.type.commercial"),
    Trial("license.type.trial"),
    Partner("license.type.partner"),
    Academic("license.type.academic"),
    Internal("license.type.internal"),
    Free("license.type.free")
}
