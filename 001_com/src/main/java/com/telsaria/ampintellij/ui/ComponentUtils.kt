/*
 * ComboBox helpers that add items in collection order and expose a restartable lazy item sequence.
 */
package com.telsaria.ampintellij.ui

import com.intellij.openapi.ui.ComboBox

fun <E> ComboBox<E>.addItems(items: Collection<E>) {
    items.forEach { addItem(it) }
}

val <E> ComboBox<E>.items: Sequence<E>
    get() = Sequence { ComboBoxItemsIterator(this) }
