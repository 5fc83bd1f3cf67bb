/*
 * Base for completion text-field editors with one action button: createEditorComponent builds a
 * completion field from the subclass's provider and wraps it with getAction, and setProperty later
 * passes the field's provider to initProvider so a subclass can configure it for the edited item.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem
import com.telsaria.ampintellij.util.swing.SFieldWithActions
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider
import com.intellij.util.textCompletion.TextCompletionProvider

abstract class AutocompleteEditorWithAction<T: TextFieldCompletionProvider>(project: Project) : TextFieldEditor<SFieldWithActionsTextAccessor<STextFieldWithCompletion>>(project) {

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)
        val provider = editorComponent.field.provider
        // The cast to T is unchecked because of erasure, so a provider of another type only fails
        // once initProvider actually uses it as T.
        initProvider(provider as T, propertyItem)
    }

    protected open fun initProvider(provider: T, propertyItem: InspectorModelItem<*, *>) {
    }

    override fun createEditorComponent(): SFieldWithActionsTextAccessor<STextFieldWithCompletion> {
        val component = STextFieldWithCompletion(project, getCompletionProvider() as TextCompletionProvider, false)
        return SFieldWithActionsTextAccessor(component, getAction())
    }

    protected abstract fun getCompletionProvider(): T

    protected abstract fun getAction(): SFieldWithActions.FieldAction

}
