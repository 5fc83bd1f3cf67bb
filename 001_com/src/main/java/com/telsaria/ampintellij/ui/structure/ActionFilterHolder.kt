package com.telsaria.ampintellij.ui.structure

/**
 * A tree node that gives the actions called on it an [ActionFilter].
 */
interface ActionFilterHolder {
    val actionFilter: ActionFilter?
}
