/*
 * Kotlin UI DSL helpers for building rows. They add a cell with a SimpleColoredComponent set up by
 * a lambda, and bind a text component to a list of strings. They also add a text field with a
 * browse button whose chooser reports the chosen file back with its cell. A last helper is a
 * predicate that tracks whether an enum property holds one of the given values.
 */
package com.telsaria.ampintellij.util.swing

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

fun Row.coloredText(init: SimpleColoredComponent.() -> Unit): Cell<SimpleColoredComponent> =
    cell(SimpleColoredComponent()).applyToComponent { init() }

/**
 * Reading splits on the separator and trims each piece, and writing joins with the separator plus
 * a space. So ["a", "b"] shows as "a, b" and reads back as ["a", "b"], while empty text reads as
 * [""].
 */
fun <C: JTextComponent> Cell<out C>.bindStringList(prop: KMutableProperty0<List<String>>, separator: String = ","): Cell<C> =
    bind(
        { component: C -> component.text.split(separator).map { it.trim() } },
        { component: C, value: List<String> -> component.text = value.joinToString("$separator ") },
        prop.toMutableProperty()
    )

fun Row.fileChooser(
    fileChooserDescriptor: FileChooserDescriptor,
    onFileChosen: (cell: Cell<TextFieldWithBrowseButton>, chosenFile: VirtualFile) -> Unit = {_, _ -> }
): Cell<TextFieldWithBrowseButton> = cell(TextFieldWithBrowseButton())
    .apply {
        // Inside applyToComponent, this is the text field and this@apply is the cell, so the
        // listener gets both.
        applyToComponent {
            addActionListener(
                FileChooserActionListener(
                    this,
                    fileChooserDescriptor,
                    onFileChosen,
                    this@apply,
                    fileChooserDescriptor.title,
                    fileChooserDescriptor.description,
                    TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT
                )
            )
        }
    }

/**
 * The predicate is checked against the current value on demand and again with each new value after
 * every change of the property.
 */
fun <T : Enum<T>> GraphProperty<T>.any(vararg values: T) = object : ComponentPredicate() {
    override fun addListener(listener: (Boolean) -> Unit) =
        this@any.afterChange { listener(values.contains(it)) }

    override fun invoke(): Boolean =
        values.contains(this@any.get())
}
