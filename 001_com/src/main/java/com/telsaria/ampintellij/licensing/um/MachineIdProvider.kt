package com.telsaria.ampintellij.licensing.um

import org.apache.commons.codec.digest.DigestUtils
import java.net.InetAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID

object MachineIdProvider {
    /**
     * The location id of this computer: the unique computer id kept in the user's home; null when
     * it cannot be read or written.
     */
    @JvmStatic
    fun getLidValue(): String? = runCatching { UniqueComputerId.value }.getOrNull()

    /**
     * A hash of the operating system's machine id (a random id where there is none), so the
     * machine id itself is never sent.
     */
    @JvmStatic
    fun getAnonymizedMachineId(): String {
        val machineId = listOf("/etc/machine-id", "/var/lib/dbus/machine-id")
            .map { Paths.get(it) }
            .firstNotNullOfOrNull { path -> runCatching { Files.readString(path).trim() }.getOrNull()?.takeIf { it.isNotEmpty() } }
            ?: UUID.randomUUID().toString()
        return DigestUtils.sha256Hex(machineId)
    }

    @JvmStatic
    fun getHostName(): String? = runCatching { InetAddress.getLocalHost().hostName }.getOrNull()

    @JvmStatic
    fun getUser(): String? = System.getProperty("user.name")
}
