/*
 * Finds a module's directory and strips variant suffixes from its name.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

fun Module.getDir(): VirtualFile? {
    val externalProjectPath = ExternalSystemApiUtil.getExternalProjectPath(this)
    // The external system project path is preferred; the guessed module directory is the fallback.
    if(externalProjectPath != null){
        val externalProjectDir = VfsUtil.findFile(Path.of(externalProjectPath), true)
        if(externalProjectDir != null){
            return externalProjectDir
        }
    }
    return ProjectUtil.guessModuleDir(this)
}

/**
 * Each suffix is tried once, in this order, so "app.main.test" gives "app.main".
 */
fun Module.nameWithoutSuffix() =
    this.name
        .removeSuffix(".aot")
        .removeSuffix(".aotTest")
        .removeSuffix(".main")
        .removeSuffix(".test")
