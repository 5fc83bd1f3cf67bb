/*
 * Adapts the external LicenseService to the ExtendedLicenseProvider interface by passing each
 * query and dialog request to that service's singleton. It reports itself applicable only when the
 * platform prefix property names the pro edition.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.openapi.project.Project
import ru.openide.license.checker.licensing.LicenseService

class OpenIdeLicenseProvider : ExtendedLicenseProvider {
    /**
     * ExtendedLicenseProvider.current returns this provider only when this check passes.
     */
    override fun isApplicable(): Boolean {
        return OpenIdeUtil.isOpenIdePro()
    }

    override fun hasActiveLicense(): Boolean {
        return LicenseService.getInstance().hasActiveLicense()
    }

    override fun hasLicense(): Boolean {
        return LicenseService.getInstance().hasLicense()
    }

    override fun isCommercial(): Boolean {
        return LicenseService.getInstance().isCommercial
    }

    override fun showSubscriptionDialog(project: Project): Boolean {
        return LicenseService.getInstance().showLicenseDialogIfNeeded(project)
    }

    override fun showSubscriptionInfo(project: Project) {
        LicenseService.getInstance().showLicenseInfoDialog(project)
    }
}
