// Stand-in for the platform's CredentialAttributes: the service name a credential is stored under.
package com.intellij.credentialStore

data class CredentialAttributes(val serviceName: String)
