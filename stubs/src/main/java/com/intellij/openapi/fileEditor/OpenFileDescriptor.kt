// Stand-in for the platform's OpenFileDescriptor: a file to open in a project.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class OpenFileDescriptor(@Suppress("UNUSED_PARAMETER") project: Project, val file: VirtualFile)
