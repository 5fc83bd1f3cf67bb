/*
 * Embeds an IntelliJ text editor, opened on an in-memory virtual file, in a Swing panel that reads
 * and writes its content as a plain string. The secondary constructors build that file from an
 * extension or a file type plus initial content. The primary constructor gets the editor from
 * TextEditorProvider, and init hides the gutter decorations and centres the editor component. The
 * panel must be disposed to release the editor.
 */
package com.telsaria.ampintellij.util.swing

import com.telsaria.ampintellij.util.createFileName
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.undo.UndoUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.BinaryLightVirtualFile
import com.intellij.ui.TextAccessor
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.components.BorderLayoutPanel
import java.util.UUID

class TextEditorPanel
internal constructor(val project: Project, val file: VirtualFile) : BorderLayoutPanel(), TextAccessor, Disposable {

  // The provider's result is cast to TextEditor, and the editor, document and settings below all
  // come from this one instance.
  val textEditor = TextEditorProvider.getInstance().createEditor(project, file) as TextEditor
  val editor: Editor = textEditor.editor
  val document: Document = editor.document
  val settings: EditorSettings = editor.settings

  // A random UUID gives each panel a distinct file name, such as "<uuid>.json" for fileExt "json",
  // and the extension is the only type hint this constructor passes.
  constructor(project: Project, fileExt: String, content: String = "")
      : this(project, BinaryLightVirtualFile("${UUID.randomUUID()}.$fileExt", content.toByteArray()))

  constructor(project: Project, fileType: FileType, content: String = "")
      : this(project, BinaryLightVirtualFile(fileType.createFileName(), fileType, content.toByteArray()))

  init {
    with(settings) {
      isFoldingOutlineShown = false
      isLineMarkerAreaShown = false
      isGutterIconsShown = false
      isIndentGuidesShown = false
    }
    // hide the scroll pane's status component
    ((editor as? EditorEx)?.scrollPane as? JBScrollPane)?.statusComponent?.isVisible = false
    addToCenter(editor.component)
  }

  fun setEditable(editable: Boolean) {
    file.isWritable = editable
    if (editable) {
      UndoUtil.enableUndoFor(document)
    } else {
      UndoUtil.disableUndoFor(document)
    }
  }

  fun addListener(listener: (String) -> Unit) {
    document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        val text = event.document.text
        listener.invoke(text)
      }
    })
  }

  // The write is skipped when the text already matches, so listeners get no change event.
  // Otherwise read-only is lifted for the write and then restored, so a read-only document stays
  // read-only afterwards.
  override fun setText(text: String?) {
    val newValue = text.orEmpty()
    if (document.charsSequence.contentEquals(newValue)) return
    val isWritable = document.isWritable
    document.setReadOnly(false)
    WriteAction.run<Throwable> {
      document.setText(newValue)
    }
    document.setReadOnly(!isWritable)
  }

  override fun getText(): String = document.text

  // The isDisposed check turns a second dispose call into a no-op.
  override fun dispose() {
    if (!editor.isDisposed) {
      TextEditorProvider.getInstance().disposeEditor(textEditor)
    }
  }
}
