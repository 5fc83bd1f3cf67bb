package com.telsaria.ampintellij.licensing.api

/**
 * The licence server's operations. lid is the location id of this computer.
 */
internal interface LsRepo {
    fun getLicenseInfo(sid: String, lid: String): LicenseInfoResponse

    fun activateTrialLicense(sid: String?, lid: String): LicenseInfoResponse

    fun checkTrialAvailable(lid: String, email: String?, useEmail: Boolean?): CheckTrialAvailableResponse
}
