// Stand-in for the platform's CaretModel: the caret's offset in the editor's document.
package com.intellij.openapi.editor

interface CaretModel {
    val offset: Int

    fun moveToOffset(offset: Int)
}
