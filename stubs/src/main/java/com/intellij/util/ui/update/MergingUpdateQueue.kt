// Stand-in for the platform's MergingUpdateQueue: runs queued updates on the event thread once the merging time has passed; a newer equal update replaces a pending one.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import javax.swing.JComponent
import javax.swing.Timer

class MergingUpdateQueue(
    private val name: String,
    mergingTimeSpan: Int,
    private val isActive: Boolean,
    modalityStateComponent: JComponent?,
    parent: Disposable?,
) : Disposable {
    private val pending = LinkedHashSet<Update>()
    private val timer = Timer(mergingTimeSpan) { flush() }.apply { isRepeats = false }

    init {
        parent?.let { Disposer.register(it, this) }
    }

    fun queue(update: Update) {
        synchronized(pending) {
            pending.remove(update)
            pending.add(update)
        }
        if (isActive && !timer.isRunning) timer.start()
    }

    private fun flush() {
        val updates = synchronized(pending) { pending.toList().also { pending.clear() } }
        updates.forEach(Update::run)
    }

    override fun dispose() {
        timer.stop()
        synchronized(pending) { pending.clear() }
    }

    override fun toString() = name
}
