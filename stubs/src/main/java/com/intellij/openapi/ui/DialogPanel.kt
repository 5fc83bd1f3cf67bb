// Stand-in for the platform's DialogPanel: the panel the UI DSL builds, with the validations its cells registered.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.JPanel

class DialogPanel(layout: LayoutManager) : JPanel(layout) {
    private val validations = ArrayList<() -> ValidationInfo?>()

    fun registerValidation(validation: () -> ValidationInfo?) {
        validations.add(validation)
    }

    /** The errors of all validations, in the order the cells registered them. */
    fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
}
