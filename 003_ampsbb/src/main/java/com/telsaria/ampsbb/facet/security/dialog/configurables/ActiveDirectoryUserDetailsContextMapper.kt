/*
 * Supplies the user details context mapper bean model, which may be null, read from the
 * configurable's current model on each call.
 */
package com.telsaria.ampsbb.facet.security.dialog.configurables

import com.telsaria.ampsbb.inspector.impl.bean.security.dialog.bean.BeanCreatorModel
import com.telsaria.ampsbb.security.userstorage.ActiveDirectoryAuthenticationModel

internal class ActiveDirectoryUserDetailsContextMapper(private val configurable: ActiveDirectoryAuthenticationConfigurable) : () -> BeanCreatorModel? {
    /**
     * The cast fails with ClassCastException for any other model type.
     */
    override fun invoke() = (configurable.getModel() as ActiveDirectoryAuthenticationModel).getUserDetailsContextMapper()
}
