package com.telsaria.ampintellij.util

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.PathUtil
import java.io.File
import java.util.UUID

/**
 * An empty extension gives the bare name with no trailing dot; name "a" with extension "kt" gives
 * "a.kt".
 */
fun FileType.createFileName(name: String = UUID.randomUUID().toString(), ext: String = defaultExtension) = with(ext) {
    if (isEmpty()) name
    else "$name.$ext"
}

/**
 * Checks that the given file path is valid as a [VirtualFile]-like resource path.
 *
 * Applies normalization (excluding the root) by replacing backslashes with forward slashes,
 * requiring all sub-paths of the path to be valid file names
 */
fun File.isValidPath(): Boolean {
    val path = invariantSeparatorsPath
    // A path with no root falls back to "./", so only a path that actually starts with "./" loses
    // that prefix.
    val rootPath = FileUtil.extractRootPath(path) ?: "./"
    val pathWithoutRoot = if (path.startsWith(rootPath)) path.substringAfter(rootPath) else path
    // Blank segments from repeated or trailing slashes are skipped rather than failing the check.
    return pathWithoutRoot.splitToSequence('/')
        .filter { it.isNotBlank() }
        .all(PathUtil::isValidFileName)
}
