// Stand-in for the platform's PasswordSafeSettings: holds a password safe's options.
package com.intellij.credentialStore

class PasswordSafeSettings {
    var state: PasswordSafeOptions = PasswordSafeOptions()
        private set

    fun loadState(state: PasswordSafeOptions) {
        this.state = state
    }
}
