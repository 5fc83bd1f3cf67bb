// Stand-in for the platform's BasePasswordSafe: credentials by service name, kept in the database file its settings name (a properties file here; in memory when none).
package com.intellij.ide.passwordSafe.impl

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.PasswordSafeSettings
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Properties

abstract class BasePasswordSafe {
    protected abstract fun getSettings(): PasswordSafeSettings

    private var store: Properties? = null

    private fun file(): Path? = getSettings().state.keepassDb?.let { Paths.get(it) }

    @Synchronized
    private fun store(): Properties = store ?: Properties().also { loaded ->
        file()?.takeIf { Files.exists(it) }?.let { path -> Files.newInputStream(path).use { loaded.load(it) } }
        store = loaded
    }

    @Synchronized
    fun get(attributes: CredentialAttributes): Credentials? {
        val password = store().getProperty(attributes.serviceName) ?: return null
        return Credentials(store().getProperty(attributes.serviceName + ".user"), password)
    }

    @Synchronized
    fun set(attributes: CredentialAttributes, credentials: Credentials?) {
        val store = store()
        store.remove(attributes.serviceName)
        store.remove(attributes.serviceName + ".user")
        credentials?.passwordAsString?.let { store.setProperty(attributes.serviceName, it) }
        credentials?.userName?.let { store.setProperty(attributes.serviceName + ".user", it) }
    }

    @Synchronized
    fun save() {
        val path = file() ?: return
        path.parent?.let { Files.createDirectories(it) }
        Files.newOutputStream(path).use { store().store(it, null) }
    }
}
