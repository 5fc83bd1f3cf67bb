// Stand-in for the platform's DialogPanel: the panel the UI DSL builds, with the validations and bindings its cells registered.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.JPanel

open class DialogPanel(layout: LayoutManager? = null) : JPanel(layout) {
    private val validations = ArrayList<() -> ValidationInfo?>()
    private val appliers = ArrayList<() -> Unit>()

    fun registerValidation(validation: () -> ValidationInfo?) {
        validations.add(validation)
    }

    fun registerApply(apply: () -> Unit) {
        appliers.add(apply)
    }

    /** The errors of all validations, in the order the cells registered them. */
    fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }

    fun apply() = appliers.forEach { it() }
}
