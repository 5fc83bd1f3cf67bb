/*
 * Supplies a password safe whose entries live in a KeePass database in the IDE config directory
 * rather than the user's configured store; the settings are built once per instance and handed to
 * the base class on every request.
 */
package com.telsaria.ampintellij.licensing.sm

import com.intellij.credentialStore.PasswordSafeOptions
import com.intellij.credentialStore.PasswordSafeSettings
import com.intellij.credentialStore.ProviderType
import com.intellij.ide.passwordSafe.impl.BasePasswordSafe
import com.intellij.openapi.application.PathManager
import java.nio.file.Paths

class PftPasswordSafe : BasePasswordSafe() {

    private val safeSettings = run {
        val settings = PasswordSafeSettings();
        val options = PasswordSafeOptions();
        options.provider = ProviderType.KEEPASS;
        val path = PathManager.getConfigPath()
        // The file name is kept as a reversed byte array and reversed back before use.
        val pref = byteArrayOf(0x74, 0x61, 0x64, 0x2E, 0x74, 0x66, 0x50, 0x6C, 0x70, 0x6D, 0x61)
        val ref = pref.reversed().toByteArray()
        val file = Paths.get(path, String(ref))
        options.keepassDb = file.toString()
        settings.loadState(options);
        settings
    }

    protected override fun getSettings(): PasswordSafeSettings {
        return safeSettings
    }
}
