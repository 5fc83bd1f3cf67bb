/*
 * Turns a scheme into its lowercased name, usable anywhere a scheme-to-string function is
 * expected.
 */
package com.telsaria.ampsbb.cloud.server.providers.vault

internal class VaultSettingsGroupMapper : (VaultCloudConfigModel.Scheme) -> String {
    companion object {
        val SCHEME_NAME_MAPPER = VaultSettingsGroupMapper()
    }

    override fun invoke(scheme: VaultCloudConfigModel.Scheme): String =
            scheme.name.lowercase()
}
