// Stand-in for the host product's own licence service: it holds no licence, so it answers unlicensed.
package ru.openide.license.checker.licensing

import com.intellij.openapi.project.Project

class LicenseService private constructor() {
    val isCommercial: Boolean = false

    fun hasActiveLicense(): Boolean = false

    fun hasLicense(): Boolean = false

    /** There is no licence dialog of this service here; without a licence nothing may proceed. */
    fun showLicenseDialogIfNeeded(project: Project): Boolean = false

    fun showLicenseInfoDialog(project: Project) = println("no licence of the host product")

    companion object {
        private val instance = LicenseService()

        @JvmStatic
        fun getInstance(): LicenseService = instance
    }
}
