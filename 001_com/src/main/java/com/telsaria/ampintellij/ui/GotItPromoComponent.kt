/*
 * Wraps a component, reading its width from the preferred size on each call.
 */
package com.telsaria.ampintellij.ui

import javax.swing.JComponent

internal data class GotItPromoComponent(val component: JComponent) : GotItPromoContent {
    override fun getWidth(): Int? = component.preferredSize.width
}
