// Stand-in for the platform's Credentials: a user name with its password.
package com.intellij.credentialStore

data class Credentials(val userName: String?, val passwordAsString: String?)
