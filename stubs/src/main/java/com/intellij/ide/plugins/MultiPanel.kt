// Stand-in for the platform's MultiPanel: shows one of several panels by key, creating each on its first selection.
package com.intellij.ide.plugins

import com.intellij.openapi.util.ActionCallback
import java.awt.CardLayout
import javax.swing.JComponent
import javax.swing.JPanel

abstract class MultiPanel : JPanel(CardLayout()) {
    private val created = HashSet<Int>()

    protected abstract fun create(key: Int): JComponent

    @Suppress("UNUSED_PARAMETER")
    open fun select(key: Int, now: Boolean): ActionCallback {
        if (created.add(key)) add(create(key), key.toString())
        (layout as CardLayout).show(this, key.toString())
        revalidate()
        repaint()
        return ActionCallback.DONE
    }
}
