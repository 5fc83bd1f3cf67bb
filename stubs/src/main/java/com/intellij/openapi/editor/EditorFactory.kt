// Stand-in for the platform's EditorFactory: the editors the host has created, newest last.
package com.intellij.openapi.editor

import java.util.concurrent.CopyOnWriteArrayList

class EditorFactory private constructor() {
    private val editors = CopyOnWriteArrayList<Editor>()

    val allEditors: Array<Editor> get() = editors.toTypedArray()

    fun editorCreated(editor: Editor) {
        editors.add(editor)
    }

    companion object {
        private val instance = EditorFactory()

        @JvmStatic
        fun getInstance(): EditorFactory = instance
    }
}
