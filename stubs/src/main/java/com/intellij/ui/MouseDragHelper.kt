// Stand-in for the platform's MouseDragHelper: reports mouse drags on a component (screen points) until its disposable is disposed.
package com.intellij.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent

abstract class MouseDragHelper<T : JComponent>(private val parentDisposable: Disposable, protected val myDragComponent: T) {
    private var start: Point? = null

    protected open fun canStartDragging(dragComponent: JComponent, dragComponentPoint: Point): Boolean = true

    protected abstract fun processDrag(event: MouseEvent, dragToScreenPoint: Point, startScreenPoint: Point)

    protected abstract fun processDragCancel()

    protected abstract fun processDragFinish(event: MouseEvent, willDragOutStart: Boolean)

    protected open fun processDragOut(event: MouseEvent, dragToScreenPoint: Point, startScreenPoint: Point, justStarted: Boolean) {}

    protected open fun processDragOutFinish(event: MouseEvent) {}

    protected open fun processDragOutCancel() {}

    fun start() {
        val listener = object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                start = if (canStartDragging(myDragComponent, e.point)) e.locationOnScreen else null
            }

            override fun mouseDragged(e: MouseEvent) {
                // Each drag event is passed on at once, unlike the platform's helper, which first
                // waits for the pointer to leave a small dead zone; the drag-out and cancel hooks
                // are never called here.
                start?.let { processDrag(e, e.locationOnScreen, it) }
            }

            override fun mouseReleased(e: MouseEvent) {
                if (start != null) processDragFinish(e, false)
                start = null
            }
        }
        myDragComponent.addMouseListener(listener)
        myDragComponent.addMouseMotionListener(listener)
        Disposer.register(parentDisposable) {
            myDragComponent.removeMouseListener(listener)
            myDragComponent.removeMouseMotionListener(listener)
        }
    }
}
