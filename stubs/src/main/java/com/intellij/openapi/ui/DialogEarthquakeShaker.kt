// Stand-in for the platform's DialogEarthquakeShaker: shakes a window sideways a few times.
package com.intellij.openapi.ui

import java.awt.Window
import javax.swing.Timer

object DialogEarthquakeShaker {
    @JvmStatic
    fun shake(window: Window) {
        val x = window.x
        var step = 0
        Timer(30, null).apply {
            addActionListener {
                step++
                window.setLocation(if (step >= 8) x else x + if (step % 2 == 0) 6 else -6, window.y)
                if (step >= 8) stop()
            }
        }.start()
    }
}
