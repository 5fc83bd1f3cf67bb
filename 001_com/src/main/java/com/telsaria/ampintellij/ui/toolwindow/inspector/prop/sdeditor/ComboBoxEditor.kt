/*
 * Text-field editor with a drop-down button inside the field; clicking it opens a speed-search
 * popup listing subclass actions, then a separator, then one entry per text variant. setProperty
 * must run first, since it refreshes the variants, actions and field extensions that
 * onActionCalled reads. A picked variant goes to onVariantSelected, which WithMultipleValues
 * appends to a comma-separated list and WithSingleValue uses to replace the text and end editing.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.TextAccessor
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.fields.ExtendableTextComponent
import com.intellij.ui.components.fields.ExtendableTextField
import java.awt.Point
import javax.swing.Icon
import org.jetbrains.annotations.Nls

abstract class ComboBoxEditor(project: Project) : TextFieldEditor<ExtendableTextField>(project) , TextAccessor {

    @Nls
    protected abstract fun getActionTooltip(): String
    protected abstract fun getPopupTitle(): String
    protected abstract fun actionIcon(hovered: Boolean): Icon
    protected abstract fun onVariantSelected(variant: String)

    abstract fun prepareTextVariants(): List<String>

    protected open fun prepareActionVariants(): List<AnAction> {
        return emptyList()
    }

    protected open fun prepareAdditionalFieldExtensions(): List<ExtendableTextComponent.Extension> {
        return emptyList()
    }

    /**
     * Snapshots taken in setProperty; until it runs, both are empty and the popup has no entries.
     */
    private var variants = emptyList<String>()
    private var actions = emptyList<AnAction>()

    private val myDropDownExtension = object : ExtendableTextComponent.Extension {

        override fun getIcon(hovered: Boolean): Icon {
            return actionIcon(hovered)
        }

        override fun getTooltip(): String = this@ComboBoxEditor.getActionTooltip()

        override fun getActionOnClick(): Runnable = Runnable { onActionCalled() }
    }

    private val myExtendableTextField
        get() = editorComponent
    final override fun createEditorComponent(): ExtendableTextField {
        return ExtendableTextField()
    }

    private fun onActionCalled() {
        // The separator is added only when there are actions, so a popup holding only variants has
        // no leading divider.
        val menuActions = buildList<AnAction> {
            if (actions.isNotEmpty()) {
                addAll(actions)
                add(Separator())
            }
            addAll(variants.map { AddAction(it) })
        }

        val actionGroup = DefaultActionGroup(menuActions)
        val popup = JBPopupFactory.getInstance().createActionGroupPopup(
            getPopupTitle(),
            actionGroup,
            DataContext.EMPTY_CONTEXT,
            JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
            false
        )
        // Sums the space of all extensions so the popup opens at the field's bottom edge where the
        // icons begin; a 200-pixel field with two 20-pixel extensions anchors at x = 160.
        val extensionsWidth = myExtendableTextField.extensions.fold(0) { acc, extension ->
            acc + extension.preferredSpace
        }
        val fieldSize = myExtendableTextField.size
        val relativePoint = RelativePoint(myExtendableTextField, Point(fieldSize.width - extensionsWidth, fieldSize.height))
        popup.show(relativePoint)
    }

    protected fun getFieldValues(): List<String>{
        val text = myExtendableTextField.text
        // Empty text yields one empty string rather than an empty list, and "a, b" becomes [a, b].
        return text.split(',').map { it.trim() }
    }

    protected fun setFieldValues(value: List<String>){
        myExtendableTextField.text = value.joinToString(", ")
    }

    final override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)
        variants = prepareTextVariants()
        actions = prepareActionVariants()
        // Assigning replaces the previous list, so repeated setProperty calls do not stack extra
        // drop-down buttons.
        val extensions = prepareAdditionalFieldExtensions() + myDropDownExtension
        myExtendableTextField.extensions = extensions
    }

    inner class AddAction(private val value: String) : AnAction(value){
        override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

        override fun update(e: AnActionEvent) {
            super.update(e)
            // Hides a variant already in the field, comparing trimmed entries exactly, so the menu
            // cannot add the same value twice.
            e.presentation.isEnabledAndVisible = !getFieldValues().contains(value)
        }

        override fun actionPerformed(e: AnActionEvent) {
            onVariantSelected(value)
        }
    }

    override fun getText(): String {
        return editorComponent.text
    }

    override fun setText(text: String?) {
        editorComponent.text = text;
    }

    abstract class WithMultipleValues(project: Project) : ComboBoxEditor(project) {
        private val actionTooltip = "Add Value"
        protected override fun getActionTooltip(): String = actionTooltip
        protected override fun getPopupTitle(): String = getActionTooltip()

        protected override fun actionIcon(hovered: Boolean): Icon {
            return AllIcons.General.Add
        }

        override fun onVariantSelected(variant: String) {
            // Blank entries are dropped first, so adding "x" to empty text gives "x" instead of ",
            // x"; duplicates typed by hand stay.
            setFieldValues( getFieldValues().filter { it.isNotBlank() } + variant)
        }
    }

    abstract class WithSingleValue(project: Project) : ComboBoxEditor(project) {
        private val actionTooltip = "Select Value"
        protected override fun getActionTooltip(): String = actionTooltip
        protected override fun getPopupTitle(): String = getActionTooltip()

        protected override fun actionIcon(hovered: Boolean): Icon {
            return AllIcons.Actions.FindAndShowNextMatches
        }

        override fun onVariantSelected(variant: String) {
            editorComponent.text = variant
            // Ends the edit right away with the chosen text as its value.
            stopEditing(editorComponent.text)
        }
    }
}
