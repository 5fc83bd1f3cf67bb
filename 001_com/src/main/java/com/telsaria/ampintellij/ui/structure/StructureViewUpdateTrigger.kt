/*
 * Defines the message-bus topic contract for refreshing the structure view, either for a batch of
 * file events or with a callback.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.util.messages.Topic

interface StructureViewUpdateTrigger {
    /**
     * An empty list means a general refresh with no specific file events.
     */
    fun update(events: List<VFileEvent> = ArrayList())

    fun updateWithCallback(callback: () -> Unit)

    companion object {
        @JvmField
        val TOPIC = Topic.create("StructureViewUpdate", StructureViewUpdateTrigger::class.java)
    }
}
