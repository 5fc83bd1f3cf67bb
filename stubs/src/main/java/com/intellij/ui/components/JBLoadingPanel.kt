// Stand-in for the platform's JBLoadingPanel: a panel that shows a loading text while it is loading.
package com.intellij.ui.components

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.LayoutManager
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

@Suppress("UNUSED_PARAMETER")
class JBLoadingPanel(layout: LayoutManager, parent: Disposable) : JPanel(BorderLayout()) {
    private val label = JLabel("", SwingConstants.CENTER)

    var isLoading = false
        private set

    fun setLoadingText(text: String) {
        label.text = text
    }

    fun startLoading() {
        isLoading = true
        add(label, BorderLayout.CENTER)
        revalidate()
    }

    fun stopLoading() {
        isLoading = false
        remove(label)
        revalidate()
    }
}
