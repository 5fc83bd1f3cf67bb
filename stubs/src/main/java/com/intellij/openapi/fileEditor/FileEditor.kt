// Stand-in for the platform's FileEditor: an editor of one file.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile

interface FileEditor : UserDataHolder, Disposable {
    fun getFile(): VirtualFile?
}
