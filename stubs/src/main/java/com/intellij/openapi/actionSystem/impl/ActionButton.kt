// Stand-in for the platform's ActionButton: a Swing button that runs an action with the presentation's icon and text.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import java.awt.Dimension
import javax.swing.JButton

class ActionButton(action: AnAction, presentation: Presentation, place: String, minimumSize: Dimension) : JButton(presentation.icon) {
    init {
        toolTipText = presentation.text
        minimumSize.let { this.minimumSize = it }
        addActionListener { action.actionPerformed(AnActionEvent(null, DataContext { null }, place, presentation)) }
    }
}
