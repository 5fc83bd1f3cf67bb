// Stand-in for the platform's EditorImpl: the host's editor on one file's document, with a caret and no view.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class EditorImpl(override val document: Document, override val project: Project?, val virtualFile: VirtualFile?) : Editor {
    override val caretModel: CaretModel = object : CaretModel {
        override var offset: Int = 0

        override fun moveToOffset(offset: Int) {
            this.offset = offset.coerceIn(0, document.textLength)
        }
    }

    init {
        EditorFactory.getInstance().editorCreated(this)
    }
}
