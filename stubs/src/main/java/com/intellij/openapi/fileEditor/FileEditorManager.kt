// Stand-in for the platform's FileEditorManager: the project's editor tabs, a service that the IDE (here example/) gives.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

abstract class FileEditorManager {
    /** Opens the file in the editors that the providers accepting it create; returns them. */
    abstract fun openEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): List<FileEditor>

    /** Opens the file in a text editor; returns it, or null when the file has no text. */
    abstract fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor?

    companion object {
        @JvmStatic
        fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
    }
}
