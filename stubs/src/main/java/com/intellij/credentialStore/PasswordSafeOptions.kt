// Stand-in for the platform's PasswordSafeOptions: the provider and database file of a password safe.
package com.intellij.credentialStore

class PasswordSafeOptions {
    var provider: ProviderType = ProviderType.KEEPASS
    var keepassDb: String? = null
}
