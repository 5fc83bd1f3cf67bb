/*
 * Supplies the port string from the configurable's current model whenever it is invoked.
 */
package com.telsaria.ampsbb.facet.security.dialog.configurables

import com.telsaria.ampsbb.security.userstorage.ActiveDirectoryAuthenticationModel

internal class ActiveDirectoryPort(private val configurable: ActiveDirectoryAuthenticationConfigurable) : () -> String {
    /**
     * The cast throws ClassCastException if the model is not an
     * ActiveDirectoryAuthenticationModel.
     */
    override fun invoke() = (configurable.getModel() as ActiveDirectoryAuthenticationModel).getPort()
}
