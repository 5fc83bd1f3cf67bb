/*
 * Table dialog for editing Param rows, whose validation rejects blank and repeated names.
 */
package com.telsaria.ampintellij.ui.dialog

import com.telsaria.ampintellij.util.swing.JpbAbstractTableModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo

class ParamDialog(project: Project, params: List<Param>)
    : TableDialog<Param>(project, params, "Params") {

    override fun newValue(): Param = ParamModel("", "")

    /**
     * Two string columns, each read through its first lambda and written back through the second.
     */
    override fun createColumnMetaInfo() = mutableListOf<JpbAbstractTableModel.ColumnMetaInfo<Param, *>>(
        JpbAbstractTableModel.EditableColumnMetaInfo("Name", { it.name }, { param, name -> param.name = name }, String::class.java),
        JpbAbstractTableModel.EditableColumnMetaInfo("Value", { it.value }, { param, value -> param.value = value }, String::class.java)
    )

    override fun validateAll(): List<ValidationInfo> {
        val result: MutableList<ValidationInfo> = mutableListOf()

        if (resultItems.any { it.name.isBlank() }) {
            result.add(ValidationInfo("Parameters with blank names are not allowed"))
        }

        // Groups by exact name and keeps groups larger than one; names a, a, b give {a}, reported
        // as "Duplicates are found for items: a".
        val duplicatedNames = resultItems.groupBy { it.name }.filter { it.value.size > 1 }.keys
        if (duplicatedNames.isNotEmpty()) {
            result.add(ValidationInfo("Duplicates are found for items: ${duplicatedNames.joinToString()}"))
        }

        return result
    }

    /**
     * DialogWrapper stores the dialog's size and position under this key.
     */
    override fun getDimensionServiceKey() = "com.telsaria.ampjpb.ui.ParamDialog"
}
