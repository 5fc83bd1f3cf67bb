/*
 * Panel whose tooltip text comes on demand from an optional provider lambda, or is null without
 * one.
 */
package com.telsaria.ampintellij.ui.ptable

import java.awt.BorderLayout
import javax.swing.JPanel

private class GroupPanel : JPanel(BorderLayout()) {
    var tooltipProvider: (() -> String)? = null
    override fun getToolTipText(): String? = tooltipProvider?.invoke()
}
