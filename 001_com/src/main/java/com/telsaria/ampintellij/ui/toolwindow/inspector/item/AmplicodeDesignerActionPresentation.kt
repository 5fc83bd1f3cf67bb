/*
 * Lets an action supply its own display name, which ActionWithContextWrapper puts into the
 * presentation text after updating.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

interface AmplicodeDesignerActionPresentation {
    val specificPresentableName: String
}
