// Stand-in for the platform UI DSL's tree of panels, rows and cells: visibility and enabled state pass from a node to all the components below it, as the DSL does.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent

abstract class UiNode internal constructor(private val parent: UiNode?) {
    private var visible = true
    private var enabled = true
    private val children = ArrayList<UiNode>()
    internal val components = ArrayList<JComponent>()

    init {
        parent?.children?.add(this)
    }

    private fun effectiveVisible(): Boolean = visible && (parent?.effectiveVisible() ?: true)

    private fun effectiveEnabled(): Boolean = enabled && (parent?.effectiveEnabled() ?: true)

    internal fun update() {
        val shown = effectiveVisible()
        val active = effectiveEnabled()
        components.forEach {
            it.isVisible = shown
            it.isEnabled = active
        }
        children.forEach { it.update() }
        components.firstOrNull()?.parent?.revalidate()
    }

    internal fun setVisible(value: Boolean) {
        visible = value
        update()
    }

    internal fun setEnabled(value: Boolean) {
        enabled = value
        update()
    }
}
