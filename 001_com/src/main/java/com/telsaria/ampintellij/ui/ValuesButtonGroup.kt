/*
 * Adds Kotlin UI DSL helpers that place one radio button per value in a titled row and return a
 * ValuesButtonGroup holding each value's button cell. The generic function does the work, and the
 * enum overloads pass enumValues<T>() to it.
 */
package com.telsaria.ampintellij.ui

import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.ButtonGroup
import javax.swing.JToggleButton

fun <T> Panel.buttonsGroup(
    rowTitle: String,
    enabledIfPredicate: ComponentPredicate? = null,
    values: Array<T>,
    titleProvider: (T) -> String
): ValuesButtonGroup<T> {
    // Filled while the row is built; a repeated value replaces its earlier map entry.
    val valuesMap = mutableMapOf<T, Cell<JBRadioButton>>()
    val buttonGroup = ValuesButtonGroup(valuesMap)

    val group = buttonsGroup {
        row(rowTitle) {
            values.forEach { value ->
                valuesMap[value] = radioButton(titleProvider(value))
                    .applyToComponent {
                        // Each radio button gets its own model bound to the shared value group
                        model = object : JToggleButton.ToggleButtonModel() {
                            // The model always reports buttonGroup, ignoring whatever group
                            // setGroup stores.
                            override fun getGroup(): ButtonGroup = buttonGroup
                        }
                        // Adding every button to the one group makes selecting one deselect the
                        // rest.
                        buttonGroup.add(this)
                    }
            }
        }
    }
    // With a null predicate the group stays enabled.
    if (enabledIfPredicate != null) {
        group.enabledIf(enabledIfPredicate)
    }

    return buttonGroup
}

/**
 * For an enum with two constants, this yields two radio buttons titled by titleProvider.
 */
inline fun <reified T : Enum<T>> Panel.buttonsGroup(
    rowTitle: String,
    noinline titleProvider: (T) -> String
): ValuesButtonGroup<T> {
    return this.buttonsGroup(rowTitle, null, enumValues<T>(), titleProvider)
}

inline fun <reified T : Enum<T>> Panel.buttonsGroup(
    rowTitle: String,
    enabledIfPredicate: ComponentPredicate? = null,
    noinline titleProvider: (T) -> String
): ValuesButtonGroup<T> {
    return this.buttonsGroup(rowTitle, enabledIfPredicate, enumValues<T>(), titleProvider)
}
