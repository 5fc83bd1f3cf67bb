// Stand-in for the platform's generateServiceName: the service name of a subsystem's key.
package com.intellij.credentialStore

fun generateServiceName(subsystem: String, key: String): String = "$subsystem — $key"
