/*
 * A drop-down link whose click handler builds a popup through the supplied builder and shows it
 * below the link.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.DropDownLink
import com.intellij.ui.popup.list.ListPopupImpl

class ActionsDropDownLink(item: String, popupBuilder: (DropDownLink<String>) -> JBPopup) :
    DropDownLink<String>(item, popupBuilder) {
        /**
         * The listeners installed by the DropDownLink constructor are removed, so this handler is
         * the only one that reacts to clicks.
         */
        init {
            //removing defined action listener
            actionListeners.forEach { removeActionListener(it) }
            addActionListener {
                // A click that has just closed the popup does not immediately reopen it.
                if (popupState.isRecentlyHidden) return@addActionListener // do not show new popup
                val popup = popupBuilder(this@ActionsDropDownLink)
                popupState.prepareToShow(popup)
                // The popup is shown only when it is a ListPopupImpl with a non-empty selection;
                // other popups are prepared but not shown.
                if (popup is ListPopupImpl && !popup.selectedValues.isNullOrEmpty()) {
                    popup.show(RelativePoint(this@ActionsDropDownLink, popupPoint()))
                }
            }
        }
}
