/*
 * Describes a palette item with an action button: its action, icon, identifier and description.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette

import com.telsaria.ampintellij.util.swing.SFieldWithActions
import javax.swing.Icon

interface ItemWithActionButton {

    val buttonAction:SFieldWithActions.FieldAction

    val buttonIcon: Icon

    val actionId:String

    val actionDescription:String

}
