// Stand-in for the platform's Alarm: runs requests after a delay on the Swing thread until cancelled or disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Timer

class Alarm(threadToUse: ThreadToUse, parentDisposable: Disposable) : Disposable {
    private val timers = CopyOnWriteArrayList<Timer>()

    init {
        require(threadToUse == ThreadToUse.SWING_THREAD)
        Disposer.register(parentDisposable, this)
    }

    fun addRequest(request: Runnable, delayMillis: Int) {
        val timer = Timer(delayMillis, null)
        timer.addActionListener {
            timers.remove(timer)
            request.run()
        }
        timer.isRepeats = false
        timers += timer
        timer.start()
    }

    fun cancelAllRequests() {
        timers.forEach(Timer::stop)
        timers.clear()
    }

    override fun dispose() = cancelAllRequests()

    enum class ThreadToUse { SWING_THREAD }
}
