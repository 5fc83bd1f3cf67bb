/*
 * Defines a message-bus topic whose subscribers are notified after a structure node has been
 * selected in a given pane.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.util.messages.Topic

interface StructureViewNodeSelectionListener {
    fun afterNodeSelected(pane: HProjectViewPane)

    companion object {
        val TOPIC = Topic.create("StructureNodeSelectedByActionListener",
                StructureViewNodeSelectionListener::class.java)
    }
}
