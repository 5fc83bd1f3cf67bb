/*
 * When the external license provider holds a commercial license, this action shows its
 * subscription details; otherwise it falls back to the plugin's own info or activation dialog.
 */
package com.telsaria.ampintellij.licensing

import com.telsaria.ampintellij.licensing.ui.showLicenseInfoOrActivationDialog
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class ShowSubscriptionInfoAction : AnAction() {
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun actionPerformed(e: AnActionEvent) {
        // If the event carries no project, the action does nothing.
        val project = e.project ?: return

        val provider = ExtendedLicenseProvider.current
        if (provider?.hasLicense() == true && provider.isCommercial()) {
            provider.showSubscriptionInfo(project)
        } else {
            showLicenseInfoOrActivationDialog(project)
        }
    }
}
