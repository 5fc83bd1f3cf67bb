/*
 * Turns bulk file-system changes and the end of dumb mode into update calls published on the
 * structure view update topic.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileEvent

class  StructureUpdateListener(val project: Project) : BulkFileListener, DumbService.DumbModeListener {
    override fun after(events: MutableList<out VFileEvent>) {
        update(events)
    }

    /**
     * There are no file events at this point, so subscribers receive an empty list.
     */
    override fun exitDumbMode() {
        update()
    }

    private fun update(events: List<VFileEvent> = ArrayList()) {
        // syncPublisher calls each subscriber on the current thread before returning.
        project.messageBus.syncPublisher(StructureViewUpdateTrigger.TOPIC).update(events)
    }
}
