/*
 * Supplies a per-user identifier stored in a text file under the user's home directory. The lazy
 * value first reads the file. If the file is missing, unreadable or blank, an anonymized machine
 * id is generated and written back. precompute forces that file I/O to happen on a background
 * thread ahead of first use.
 */
package com.telsaria.ampintellij.licensing.um

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.SystemProperties
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets

object UniqueComputerId {

    @RequiresBackgroundThread
    fun precompute() {
        this.value
    }

    val value: String by lazy {
        val configFile = resolveUserIdFile()
        loadIdFromFile(configFile)
            ?: generateIdAndWrite(configFile)
    }

    private fun loadIdFromFile(configFile: File): String? {
        if (!configFile.exists()) {
            return null
        }
        return try {
            // Content is trimmed, so a whitespace-only file counts as absent and triggers
            // regeneration.
            FileUtil.loadFile(configFile, StandardCharsets.UTF_8)
                .trim()
                .takeIf { it.isNotEmpty() }
        } catch (e: IOException) {
            logger<UniqueComputerId>().warn("Exception during read user id", e)
            null
        }
    }

    private fun generateIdAndWrite(configFile: File): String {
        val id = MachineIdProvider.getAnonymizedMachineId()
        // A failed write is only logged, and the generated id is still returned for this session.
        try {
            FileUtil.writeToFile(configFile, id, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            logger<UniqueComputerId>().warn("Exception during write user id", e)
        }
        return id
    }

    private fun resolveUserIdFile(): File {
        return File(SystemProperties.getUserHome(), ".amplicode/user-id.txt")
    }
}
