/*
 * Shows a warning to the user during a palette action, either as an editor hint or as a balloon at
 * the mouse pointer.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.LightweightHint
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.JBLabel
import java.awt.MouseInfo

fun PaletteItemContext.showWarningHint(text: String) {
    // Copied to a local so the null check smart-casts it, since an interface property can return a
    // different value on each read.
    val editor = this.editor
    // The hint goes into the editor only for caret insertion with an editor present; every other
    // case uses the balloon.
    if (insertToCaretPosition && editor != null) {
        val label = HintUtil.createWarningLabel(text)
        val hint = LightweightHint(label)
        val hintManager = HintManager.getInstance()
        hintManager.showInformationHint(editor, hint.component)
    } else {
        // The pointer location is read in screen coordinates when called, so the balloon appears
        // where the mouse is now.
        val mousePoint = RelativePoint.fromScreen(MouseInfo.getPointerInfo().location)

        // The balloon uses the warning color for fill and border, fades after 3000 ms, and hides
        // on an outside click, an action or a key.
        JBPopupFactory.getInstance()
                .createBalloonBuilder(JBLabel(text))
                .setFillColor(HintUtil.getWarningColor())
                .setBorderColor(HintUtil.getWarningColor())
                .setAnimationCycle(200)
                .setFadeoutTime(3000)
                .setHideOnClickOutside(true)
                .setHideOnAction(true)
                .setHideOnKeyOutside(true)
                .createBalloon()
                .show(mousePoint, Balloon.Position.below)
    }
}
