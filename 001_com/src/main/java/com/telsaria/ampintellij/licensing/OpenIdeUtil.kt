/*
 * Identifies the host IDE variant from JVM system properties that the platform sets.
 */
package com.telsaria.ampintellij.licensing

class OpenIdeUtil {
    companion object {
        const val PROPERTY_VENDOR_NAME: String = "idea.vendor.name"
        const val PROPERTY_PLATFORM_PREFIX: String = "idea.platform.prefix"

        fun isOpenIde() : Boolean {
            // When the vendor property is missing, the fallback default never matches, so the
            // result is false.
            return System.getProperty(PROPERTY_VENDOR_NAME, "JetBrains") == "OpenIDE"
        }

        fun isOpenIdePro() : Boolean {
            // An unset prefix property yields null, which compares unequal and gives false.
            return "OpenIdePro" == System.getProperty(PROPERTY_PLATFORM_PREFIX)
        }
    }
}
