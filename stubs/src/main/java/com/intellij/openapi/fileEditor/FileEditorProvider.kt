// Stand-in for the platform's FileEditorProvider: gives the editors of the files it accepts.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface FileEditorProvider {
    fun accept(project: Project, file: VirtualFile): Boolean

    fun createEditor(project: Project, file: VirtualFile): FileEditor

    fun getEditorTypeId(): String

    fun getPolicy(): FileEditorPolicy

    fun acceptRequiresReadAction(): Boolean = true
}
