/*
 * Supplies the root DN string, reading the configurable's model again on every call instead of
 * capturing it once.
 */
package com.telsaria.ampsbb.facet.security.dialog.configurables

import com.telsaria.ampsbb.security.userstorage.ActiveDirectoryAuthenticationModel

internal class ActiveDirectoryRootDn(private val configurable: ActiveDirectoryAuthenticationConfigurable) : () -> String {
    override fun invoke() = (configurable.getModel() as ActiveDirectoryAuthenticationModel).getRootDn()
}
