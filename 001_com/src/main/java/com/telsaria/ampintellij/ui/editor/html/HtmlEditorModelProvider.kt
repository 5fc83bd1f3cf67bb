package com.telsaria.ampintellij.ui.editor.html

import com.intellij.openapi.extensions.ProjectExtensionPointName
import com.intellij.openapi.vfs.VirtualFile

/** Builds the model of an HTML editor file that was opened without one. */
interface HtmlEditorModelProvider {

    companion object {
        val EP_NAME = ProjectExtensionPointName<HtmlEditorModelProvider>("com.telsaria.ampintellij.htmlEditorModelProvider")
    }

    /** Null when this provider has no model for the file. */
    fun createModel(file: VirtualFile): CefEditorModel?
}
