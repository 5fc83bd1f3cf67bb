/*
 * Publishes the result of a license activation and can tell the user about it. The usage topic
 * gets every result. The activated topic gets only SUCCESS. The notification either reports
 * success, with trial or regular wording, or shows a warning.
 */
package com.telsaria.ampintellij.licensing.su

import com.telsaria.ampintellij.licensing.SidUtils
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.events.SubscriptionUsageListener
import com.telsaria.ampintellij.licensing.lc.ActivationResult
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.msg.MainResourceBundle
import com.telsaria.ampintellij.notifydialog.HNotificationManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project

fun licensePostActivationEvent(result: ActivationResult?, project: Project, trial: Boolean = false, showNotification: Boolean = true) {
    // A null result is sent as ACTIVATION_FAILED, so listeners never get null. The license type
    // may be null when no license content is collected.
    SubscriptionUsageListener.syncPublisher().activate(SidUtils.collectLicenseContent()?.type, result ?: ActivationResult.ACTIVATION_FAILED)

    if (result == ActivationResult.SUCCESS) {
        SubscriptionActivatedListener.syncPublisher().subscriptionActivated()
        if (showNotification) {
            HNotificationManager.getInstance(project)
                .showNotification(LicensingResourceBundle.message(if (trial) "RSP.trlActSuc" else "RSP.actSuc"))
        }
    } else if (showNotification) {
        // Every other result, null included, gets a warning. INVALID_SUBSCRIPTION picks a
        // different title, and a missing error message falls back to the generic unknown-error
        // text.
        HNotificationManager.getInstance(project).showNotification(
            if (result == ActivationResult.INVALID_SUBSCRIPTION) MainResourceBundle.message("warning") else LicensingResourceBundle.message("RSP.actErr"),
            result?.errorMessage ?: MainResourceBundle.message("unknownError"), NotificationType.WARNING, true
        )
    }
}
