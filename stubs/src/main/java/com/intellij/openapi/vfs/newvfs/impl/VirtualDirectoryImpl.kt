// Stand-in for the platform's VirtualDirectoryImpl: a directory of the IDE's persistent file system (the core's local files are none).
package com.intellij.openapi.vfs.newvfs.impl

import com.intellij.openapi.vfs.VirtualFile

abstract class VirtualDirectoryImpl : VirtualFile()
