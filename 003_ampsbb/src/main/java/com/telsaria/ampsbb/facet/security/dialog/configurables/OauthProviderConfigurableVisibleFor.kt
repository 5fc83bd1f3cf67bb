/*
 * Serves as a visibility predicate that is true while the configurable's current provider is among
 * the given providers.
 */
package com.telsaria.ampsbb.facet.security.dialog.configurables

import com.telsaria.ampsbb.facet.security.OauthProvider

internal class OauthProviderConfigurableVisibleFor(
    private val providers: Array<out OauthProvider>,
    private val configurable: OauthProviderConfigurable
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Reads the provider on every call instead of caching it.
        return providers.contains(configurable.provider.get())
    }

}
