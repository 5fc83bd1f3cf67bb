// Stand-in for the platform's ProviderType: where a password safe keeps its credentials.
package com.intellij.credentialStore

enum class ProviderType { KEEPASS }
