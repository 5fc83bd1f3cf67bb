// Stand-in for the platform's Swing listener helpers: focus gained and key pressed.
package com.intellij.openapi.observable.util

import java.awt.Component
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent

fun Component.whenFocusGained(listener: (FocusEvent) -> Unit) = addFocusListener(object : FocusAdapter() {
    override fun focusGained(e: FocusEvent) = listener(e)
})

fun Component.whenKeyPressed(listener: (KeyEvent) -> Unit) = addKeyListener(object : KeyAdapter() {
    override fun keyPressed(e: KeyEvent) = listener(e)
})
