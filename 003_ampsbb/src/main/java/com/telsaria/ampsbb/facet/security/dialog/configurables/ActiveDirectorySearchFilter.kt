/*
 * Supplies the search filter string, read from the configurable's current Active Directory model
 * each time it is invoked.
 */
package com.telsaria.ampsbb.facet.security.dialog.configurables

import com.telsaria.ampsbb.security.userstorage.ActiveDirectoryAuthenticationModel

internal class ActiveDirectorySearchFilter(private val configurable: ActiveDirectoryAuthenticationConfigurable) : () -> String {
    override fun invoke() = (configurable.getModel() as ActiveDirectoryAuthenticationModel).getSearchFilter()
}
