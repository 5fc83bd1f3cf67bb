// Stand-in for the platform's Editor: a document with a caret, in a project.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project

interface Editor {
    val document: Document
    val caretModel: CaretModel
    val project: Project?
}
