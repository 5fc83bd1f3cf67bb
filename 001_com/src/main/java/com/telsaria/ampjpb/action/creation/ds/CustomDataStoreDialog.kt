/*
 * Asks for a new custom data store's name and JDBC URL in a two-row form, and keeps OK blocked
 * until the trimmed name is non-empty and not in takenNames and the trimmed URL is non-empty.
 * Callers read dataStoreName and url once the dialog closes.
 */
package com.telsaria.ampjpb.action.creation.ds

import com.telsaria.ampintellij.msg.MainResourceBundle
import com.telsaria.ampintellij.ui.dialog.HDialogWrapper
import com.telsaria.ampjpb.msg.EntityResourceBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.panel

/**
 * Asks for a new custom data store: its name, which no other data store of the project has, and its JDBC URL.
 */
class CustomDataStoreDialog(project: Project, private val takenNames: Collection<String>) : HDialogWrapper(project) {
    private val nameField = JBTextField().apply { columns = 30 }
    private val urlField = JBTextField().apply { columns = 30 }

    /**
     * Both values are trimmed, so validation and callers see the same text: a name typed as " main
     * " counts as "main".
     */
    val dataStoreName: String get() = nameField.text.trim()
    val url: String get() = urlField.text.trim()

    init {
        title = EntityResourceBundle.message("customDataStore.title")
        init()
    }

    override fun createCenterPanel(): DialogPanel = panel {
        row(EntityResourceBundle.message("customDataStore.name")) { cell(nameField) }
        row(EntityResourceBundle.message("customDataStore.url")) { cell(urlField) }
    }

    /**
     * The checks run in this order and only the first failure shows. The taken-name test is an
     * exact, case-sensitive match, so "Main" passes when "main" is taken.
     */
    override fun doValidate(): ValidationInfo? = when {
        dataStoreName.isEmpty() -> ValidationInfo(MainResourceBundle.message("validation.mustNotBeEmpty", "Name"), nameField)
        dataStoreName in takenNames -> ValidationInfo(EntityResourceBundle.message("customDataStore.nameTaken", dataStoreName), nameField)
        url.isEmpty() -> ValidationInfo(MainResourceBundle.message("validation.mustNotBeEmpty", "JDBC URL"), urlField)
        else -> null
    }

    override fun getPreferredFocusedComponent() = nameField
}
