/*
 * Iterates ComboBox items by index, rereading itemCount on every hasNext call.
 */
package com.telsaria.ampintellij.ui

import com.intellij.openapi.ui.ComboBox

internal class ComboBoxItemsIterator<E>(private val box: ComboBox<E>) : Iterator<E> {

    private var index = 0

    override fun hasNext(): Boolean = index < box.itemCount

    override fun next(): E {
        return box.getItemAt(index++)
    }

}
