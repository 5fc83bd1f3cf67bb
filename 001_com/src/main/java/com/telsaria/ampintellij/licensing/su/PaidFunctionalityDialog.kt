/*
 * Shows a dialog with no title bar that the user can drag, saying a feature needs a paid license
 * and offering ways to get one. The init block builds the dialog and removes the window
 * decoration. It then adds a popup border and installs a drag helper so the content pane itself
 * moves the window. Last, it rounds the corners. The three buttons close the dialog and then open
 * the activation dialog on the key tab or the trial tab, or they just cancel.
 */
package com.telsaria.ampintellij.licensing.su

import com.telsaria.ampintellij.CommonIcons
import com.telsaria.ampintellij.licensing.ui.showActivateLicenseDialog
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.ui.dialog.HDialogWrapper
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.MouseDragHelper
import com.intellij.ui.PopupBorder
import com.intellij.ui.WindowRoundedCornersManager
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBFont
import java.awt.Point
import java.awt.event.ActionEvent
import java.awt.event.MouseEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRootPane

class PaidFunctionalityDialog(project: Project) : HDialogWrapper(project) {

    init {
        // This builds the dialog content first, which the restyling of the root pane and the drag
        // helper below need.
        init()

        // Without a title bar the window can't be moved by its frame, so the drag helper below
        // adds moving.
        isUndecorated = true
        rootPane.windowDecorationStyle = JRootPane.NONE
        rootPane.border = PopupBorder.Factory.create(true, true)
        object : MouseDragHelper<JComponent>(myDisposable, contentPane as JComponent) {
            // Holds the window position from when the current drag began. It is null between
            // drags, so each new drag reads the position again.
            var myLocation: Point? = null

            override fun canStartDragging(dragComponent: JComponent, dragComponentPoint: Point): Boolean {
                // A drag starts only on empty space or on a plain panel, so clicks on other
                // components, such as the text or buttons, still reach them.
                val target = dragComponent.findComponentAt(dragComponentPoint)
                return target == null || target == dragComponent || target is JPanel
            }

            override fun processDrag(event: MouseEvent, dragToScreenPoint: Point, startScreenPoint: Point) {
                if (myLocation == null) {
                    myLocation = window.location
                }
                // The new position is the start location plus the pointer offset. For example, a
                // window at (100, 50) with the pointer moved from (400, 300) to (430, 280) ends up
                // at (130, 30).
                window.location = Point(
                    myLocation!!.x + dragToScreenPoint.x - startScreenPoint.x,
                    myLocation!!.y + dragToScreenPoint.y - startScreenPoint.y
                )
            }

            override fun processDragCancel() {
                // Each way a drag ends clears the stored start, so the next drag starts from where
                // the window is now.
                myLocation = null
            }

            override fun processDragFinish(event: MouseEvent, willDragOutStart: Boolean) {
                myLocation = null
            }

            override fun processDragOutFinish(event: MouseEvent) {
                myLocation = null
            }

            override fun processDragOutCancel() {
                myLocation = null
            }

            override fun processDragOut(event: MouseEvent, dragToScreenPoint: Point, startScreenPoint: Point, justStarted: Boolean) {
                super.processDragOut(event, dragToScreenPoint, startScreenPoint, justStarted)
                myLocation = null
            }
        }.start()
        WindowRoundedCornersManager.configure(this)
    }

    override fun createCenterPanel(): DialogPanel {
        // One row holds two panels side by side: the plugin icon, and a title above the pricing
        // text.
        return panel {
            row {
                panel {
                    row {
                        icon(CommonIcons.PluginIcon_64_64)
                    }
                }
                panel {
                    row {
                        label(LicensingResourceBundle.message("amplicode.pro")).applyToComponent { font = JBFont.h4() }
                    }
                    row { text(LicensingResourceBundle.messageWithoutHtml("licensing.paidFunctionality", "https://vendor.example/prices")) }
                }
            }
        }
    }

    /**
     * The array order sets the button order. The first two buttons close this dialog before
     * opening the activation dialog, so the two dialogs are never shown together.
     */
    override fun createActions(): Array<Action> = arrayOf(
        object : AbstractAction(LicensingResourceBundle.message("licensing.dialog.action.enterLicenseKey")) {
            override fun actionPerformed(e: ActionEvent) {
                doOKAction()
                showActivateLicenseDialog(project, showTrialTab = false)
            }
        },
        object : AbstractAction(LicensingResourceBundle.message("licensing.dialog.activateLicensing.button.startTrial")) {
            override fun actionPerformed(e: ActionEvent) {
                doOKAction()
                // Same flow as the key button, but the activation dialog opens on its trial tab.
                showActivateLicenseDialog(project, showTrialTab = true)
            }
        },
        object : AbstractAction(LicensingResourceBundle.message("licensing.dialog.action.removeSubscription.confirm.cancelTitle")) {
            override fun actionPerformed(e: ActionEvent) {
                doCancelAction()
            }
        }
    )
}
