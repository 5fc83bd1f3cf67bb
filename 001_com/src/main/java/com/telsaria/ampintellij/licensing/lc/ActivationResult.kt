/*
 * Enumerates activation outcomes, each holding a localized error message that is looked up in the
 * licensing bundle when the enum first loads; SUCCESS has none.
 */
package com.telsaria.ampintellij.licensing.lc

import com.telsaria.ampintellij.msg.LicensingResourceBundle

enum class ActivationResult(val errorMessage: String) {
    ACTIVATION_FAILED(LicensingResourceBundle.message("SM.acFa")),
    SERVER_NOT_RESPOND(LicensingResourceBundle.message("SM.acSeNoRe")),
    INVALID_SUBSCRIPTION(LicensingResourceBundle.message("SM.invSub")),
    SUCCESS("")
}
