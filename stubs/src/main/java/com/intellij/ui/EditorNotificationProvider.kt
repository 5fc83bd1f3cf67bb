// Stand-in for the platform's EditorNotificationProvider: gives, for a file, the banner to show above each of its editors.
package com.intellij.ui

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.function.Function
import javax.swing.JComponent

interface EditorNotificationProvider {
    fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?>?
}
