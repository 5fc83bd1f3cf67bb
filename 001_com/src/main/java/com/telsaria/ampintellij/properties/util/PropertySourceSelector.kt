/*
 * Lets the user pick one property source of a YAML or properties file and passes it to a callback.
 * When isDnD is set, the source under the caret of that file's open editor is taken directly;
 * otherwise a numbered popup lists the sources. While the popup is open, the source of the
 * selected entry is highlighted in the editor, and that highlight is disposed on each new
 * selection, on choosing, or on a cancelled close.
 */
package com.telsaria.ampintellij.properties.util

import com.telsaria.ampintellij.properties.CorePropertiesBundle
import com.telsaria.ampintellij.properties.PropertySource
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.AnActionHolder
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.ui.awt.RelativePoint
import javax.swing.JList
import javax.swing.event.ListSelectionEvent

object PropertySourceSelector {

    /**
     * @param propertySourceFile PsiFile presented as yaml/properties source
     * @param popUpPoint where to place the popup with the property sources list
     * @param isDnD whether the property source is taken from the caret position when possible
     */
    fun selectPropertySource(propertySourceFile: PsiFile, isDnD: Boolean, popUpPoint: RelativePoint? = null, onSelected : (PropertySource) -> Unit) {
        val propertySources = PropertySource.create(propertySourceFile)
        val project = propertySourceFile.project
        // The editor is kept only when the selected text editor shows this same file; otherwise it
        // is null and the popup highlights nothing.
        val editor = (FileEditorManager.getInstance(project).selectedEditor as? TextEditor)
            ?.takeIf { it.file == propertySourceFile.virtualFile }?.editor
        if (isDnD) {
            // With isDnD set but no matching editor, the callback is not called at all; when the
            // caret lies in no source, the popup below is used instead.
            editor ?: return
            val propertySource = editor.getPropertySourceAtCaret(propertySources)
            if (propertySource != null) {
                onSelected(propertySource)
                return
            }
        }
        selectPropertySource(propertySources, project, popUpPoint, editor, onSelected)
    }

    fun Editor.getPropertySourceAtCaret(propertySources: List<PropertySource>) : PropertySource? {
        val offset = caretModel.offset
        // The first source whose root element range contains the caret offset wins; a source
        // without a root element or range never matches.
        return propertySources.firstOrNull {
            it.rootElement?.textRange?.containsOffset(offset) ?: false
        }
    }

    fun selectPropertySource(propertySources: List<PropertySource>, project: Project, popUpPoint: RelativePoint? = null, editor: Editor? = null, onItemChosen: (PropertySource) -> Unit){
        // With no sources the callback is never invoked, and a single source is chosen without
        // showing a popup.
        when (propertySources.size) {
            0 -> return
            1 -> onItemChosen(propertySources.first())
            else -> showPopUp(propertySources, onItemChosen, editor, popUpPoint, project)
        }
    }

    private fun showPopUp(
        propertySources: List<PropertySource>,
        onItemChosen: (PropertySource) -> Unit,
        editor: Editor?,
        popUpPoint: RelativePoint?,
        project: Project
    ) {
        // Shared by the actions, the close listener and the selection listener; it holds the
        // highlight for the currently selected entry, or null.
        var propertySourceHighlighter : RangeHighlighter? = null
        // Disposes the highlight even when the callback throws.
        fun cleanUpAnd(action: () -> Unit) = try {
            action()
        } finally {
            propertySourceHighlighter?.dispose()
        }

        val actions = propertySources.map { propertySource ->
            object : PropertySourceAction(propertySource) {
                override fun actionPerformed(e: AnActionEvent) {
                    cleanUpAnd {
                        onItemChosen(propertySource)
                    }
                }
            }
        }

        val popup = JBPopupFactory.getInstance().createActionGroupPopup(
            CorePropertiesBundle.message("select.property.source"),
            DefaultActionGroup(actions), DataContext.EMPTY_CONTEXT,
            JBPopupFactory.ActionSelectionAid.NUMBERING, false
        )

        popup.addListener(object : JBPopupListener {
            override fun onClosed(event: LightweightWindowEvent) {
                // Only a cancelled close disposes here; after an accepted choice the chosen action
                // has already disposed it through cleanUpAnd.
                if (!event.isOk) {
                    propertySourceHighlighter?.dispose()
                }
            }
        })

        // Each selection change drops the previous highlight before adding a new one, and with no
        // editor nothing is highlighted.
        popup.addListSelectionListener { e ->
            propertySourceHighlighter?.dispose()
            propertySourceHighlighter = null
            val elementToHighlight = selectedPropertySourceAction(e)?.propertySource?.rootElement
            if (elementToHighlight != null) {
                propertySourceHighlighter = editor?.let { highlightPropertySource(it, elementToHighlight) }
            }
        }

        if (popUpPoint != null) {
            popup.show(popUpPoint)
        } else {
            popup.showCenteredInCurrentWindow(project)
        }
    }

    private fun highlightPropertySource(
        editor: Editor,
        element: PsiElement
    ): RangeHighlighter {
        val textRange = element.textRange
        // Covers every line spanned by the element's range with the search-result attributes.
        return editor.markupModel.addRangeHighlighter(
            EditorColors.SEARCH_RESULT_ATTRIBUTES,
            textRange.startOffset, textRange.endOffset,
            6000, HighlighterTargetArea.LINES_IN_RANGE
        )
    }

    /**
     * Expects the list source to be a JList whose items are AnActionHolder; the final cast gives
     * null for any action that is not a PropertySourceAction.
     */
    private fun selectedPropertySourceAction(e: ListSelectionEvent): PropertySourceAction? =
        (e.source as JList<*>).selectedValue
            .let { it as AnActionHolder }
            .action as? PropertySourceAction
}
