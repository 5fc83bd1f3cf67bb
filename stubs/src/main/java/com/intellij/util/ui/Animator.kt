// Stand-in for the platform's Animator: calls paintNow for each frame on a Swing timer until disposed.
package com.intellij.util.ui

import com.intellij.openapi.Disposable
import javax.swing.Timer

/**
 * parentDisposable is ignored here; the platform's Animator registers with it when given.
 */
abstract class Animator(
    name: String,
    private val totalFrames: Int,
    cycleDuration: Int,
    private val isRepeatable: Boolean,
    parentDisposable: Disposable? = null,
) : Disposable {
    private var frame = 0
    private var cycle = 0
    private val timer: Timer = Timer((cycleDuration / totalFrames).coerceAtLeast(1)) {
        paintNow(frame, totalFrames, cycle)
        if (++frame == totalFrames) {
            frame = 0
            cycle++
            if (!isRepeatable) stop()
        }
    }

    abstract fun paintNow(frame: Int, totalFrames: Int, cycle: Int)

    fun resume() = timer.start()

    private fun stop(): Unit = timer.stop()

    override fun dispose(): Unit = stop()
}
