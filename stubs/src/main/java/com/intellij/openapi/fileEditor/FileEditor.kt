// Stand-in for the platform's FileEditor: an editor of one file.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

interface FileEditor : UserDataHolder, Disposable {
    fun getFile(): VirtualFile?

    fun getComponent(): JComponent

    fun getPreferredFocusedComponent(): JComponent? = null

    /**
     * Defaults to an empty name; the platform's getName has no default.
     */
    fun getName(): String = ""

    fun setState(state: FileEditorState) {}

    fun isModified(): Boolean = false

    fun isValid(): Boolean = true

    fun addPropertyChangeListener(listener: PropertyChangeListener) {}

    fun removePropertyChangeListener(listener: PropertyChangeListener) {}
}
