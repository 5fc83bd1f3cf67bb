package com.telsaria.ampintellij.licensing

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * An extended provider of license service.
 *
 * Implementations are looked up through an extension point; only the expected
 * implementation class is used, and only when it reports itself as applicable.
 */
interface ExtendedLicenseProvider {
    fun hasActiveLicense(): Boolean

    fun hasLicense(): Boolean

    fun isCommercial(): Boolean

    fun showSubscriptionInfo(project: Project)
    fun showSubscriptionDialog(project: Project): Boolean

    fun isApplicable(): Boolean

    companion object {
        private val EP = ExtensionPointName.create<ExtendedLicenseProvider>(
            "com.telsaria.ampintellij.extendedLicenseProvider"
        )

        // Fully qualified name of the only accepted provider implementation
        private val EXPECTED_CLASS = String(
            byteArrayOf(
                99, 111, 109, 46, 104, 97, 117, 108, 109, 111, 110, 116, 46, 97, 109, 112,
                105, 110, 116, 101, 108, 108, 105, 106, 46, 108, 105, 99, 101, 110, 115, 105,
                110, 103, 46, 79, 112, 101, 110, 73, 100, 101, 76, 105, 99, 101, 110, 115,
                101, 80, 114, 111, 118, 105, 100, 101, 114
            ),
            Charsets.UTF_8
        )

        val current: ExtendedLicenseProvider?
            get() {
                // Only the first registered extension is considered; later ones are ignored even
                // when the first is rejected.
                val provider = EP.extensionList.firstOrNull() ?: return null
                // The class name must match exactly, so a subclass or any other implementation
                // yields null.
                if (provider::class.java.name != EXPECTED_CLASS) {
                    return null
                }
                // Applicability is checked again on every read of current; nothing is cached.
                if (!provider.isApplicable()) {
                    return null
                }
                return provider
            }
    }
}
