/*
 * Top-level entry points for the licensing UI: choosing between the account info and activation
 * dialogs, removing a license, and running online, trial-check and trial activation calls. The
 * EDT-annotated helpers wrap SubscriptionUtils calls in TaskUtils.executeSync and return its
 * result directly. requestTrialLicense instead launches a coroutine on the EDT that runs each
 * network call on the IO dispatcher under background progress. Trial availability is recorded in
 * LicensingConfigState, and successful removal or trial activation ends with an
 * HNotificationManager notification.
 */
package com.telsaria.ampintellij.licensing.ui

import com.telsaria.ampintellij.licensing.LicensingConfigState
import com.telsaria.ampintellij.licensing.SidUtils
import com.telsaria.ampintellij.licensing.api.CheckTrialAvailableResponse
import com.telsaria.ampintellij.licensing.events.SubscriptionDeactivatedListener
import com.telsaria.ampintellij.licensing.lc.ActivationResult
import com.telsaria.ampintellij.licensing.lc.success
import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.notifydialog.HNotificationManager
import com.telsaria.ampintellij.util.TaskUtils
import com.intellij.ide.BrowserUtil
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.concurrency.annotations.RequiresEdt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used by requestTrialLicense for debug lines; it wraps the SubscriptionManager logger, the same
 * category as the trial activation warning at the end.
 */
private val subLog: SubsLoggerDecorator = SubsLoggerDecorator(
    logger<SubscriptionManager>()
)

private fun getSubscriptionUtils() = SubscriptionUtils.instance

@RequiresEdt
fun showLicenseInfoOrActivationDialog(project: Project) {
    // The check picks the dialog: with a license the account info dialog opens, otherwise the
    // activation dialog.
    if (SubscriptionUtils.hasLicense()) {
        showAccountInfoDialog(project)
    } else {
        showActivateLicenseDialog(project)
    }
}

@RequiresEdt
fun showActivateLicenseDialog(project: Project, showTrialTab: Boolean = false) {
    val presenter = ActivateLicensePresenterImpl(project)
    val dialog = if (showTrialTab) {
        ActivateLicenseDialog.withTrialTab(project, presenter)
    } else {
        ActivateLicenseDialog(project, presenter)
    }
    // The presenter is built first because the dialog takes it in its constructor; the view is
    // attached afterwards but before show, so the presenter holds the dialog while it is
    // displayed.
    presenter.attachView(dialog)

    dialog.show()
}

@RequiresEdt
fun showAccountInfoDialog(project: Project) {
    // License content is collected on the calling thread right away, while the dialog itself is
    // built and shown in a later EDT event.
    val licenseInfo = SidUtils.collectLicenseContent()

    invokeLater {
        val dialog = AccountInfoDialog(project, licenseInfo)
        dialog.show()
    }
}

@RequiresEdt
fun removeLicense(project: Project) {
    runCatching {
        getSubscriptionUtils().removeSubscription()
    }.onSuccess {
        // Listeners and the notification run only when removeSubscription returned without
        // throwing; an exception is only logged.
        SubscriptionDeactivatedListener.syncPublisher().subscriptionDeactivated()

        val notificationManager = HNotificationManager.getInstance(project)
        notificationManager.showNotification(LicensingResourceBundle.message("SI.subRemd"))
    }.onFailure {
        Logger.getInstance("#removeLicense").warn("Remove license error", it)
    }
}

@RequiresEdt
fun activateSid(project: Project, sid: String): ActivationResult {
    return TaskUtils.executeSync("Activate", project, true) {
        getSubscriptionUtils().activateOnline(sid, project)
    }
}

@RequiresEdt
fun checkTrialAvailable(project: Project, email: String? = null, useEmail: Boolean? = null): CheckTrialAvailableResponse {
    return TaskUtils.executeSync("Request Trial", project, true) {
        getSubscriptionUtils().checkTrialAvailable(email, useEmail)
    }
}

@RequiresEdt
fun activateTrialLicense(project: Project, studioId: String): ActivationResult {
    return TaskUtils.executeSync("Activate Trial License", project, true) {
        getSubscriptionUtils().activateStudioTrial(studioId, project)
    }
}

fun requestTrialLicense(project: Project) {
    subLog { debug("Auto request trial license") }

    CoroutineScope(Dispatchers.EDT).launch {
        val checkTrialResult = withBackgroundProgress(project, "Checking for trial license", cancellable = false) {
            withContext(Dispatchers.IO) {
                // runCatching turns a failed check into a Result rather than an exception leaving
                // the coroutine, so getOrNull below yields null on failure.
                runCatching { getSubscriptionUtils().checkTrialAvailable(null, null) }
            }
        }
        val checkTrialResponse = checkTrialResult.getOrNull()

        // A trial counts as available only if the response exists, says available, and its endDate
        // is not expired.
        val trialAvailable = checkTrialResponse?.available == true && !SubscriptionDateUtils.isExpired(checkTrialResponse.endDate)

        if (!trialAvailable) {
            subLog { debug("Trial is not available") }
            // The stored flag separates a failed check from a negative answer: an exception gives
            // a null response and stores true, while a response with available false or an expired
            // endDate stores false.
            LicensingConfigState.getInstance().trialAvailable = checkTrialResponse == null
            return@launch
        }

        LicensingConfigState.getInstance().trialAvailable = true

        // With a missing or blank sid the coroutine ends here, leaving trialAvailable true but
        // activating nothing.
        val sid = checkTrialResponse?.sid ?: return@launch

        if (sid.isBlank()) {
            return@launch
        }

        subLog { debug("Trial is available, trying to activate it") }

        val result = withBackgroundProgress(project, "Activating trial license", cancellable = false) {
            withContext(Dispatchers.IO) {
                runCatching {
                    // This call passes false as a third argument, unlike activateTrialLicense,
                    // which uses the two-argument form.
                    getSubscriptionUtils().activateStudioTrial(sid, project, false)
                }
            }
        }

        val activation = result.getOrNull()

        // The reset and notification happen only for a non-null activation whose success() is
        // true; a thrown exception or unsuccessful result shows nothing to the user.
        if (activation != null && activation.success()) {
            subLog { debug("Trial activated successfully") }
            //Reset all notifications
            LicensingConfigState.getInstance().resetNotifications()

            //show notification
            HNotificationManager.getInstance(project)
                .showNotification(
                    LicensingResourceBundle.message("TSE.title1"),
                    null,
                    null,
                    NotificationType.INFORMATION,
                    true,
                    NotificationAction.createSimpleExpiring(LicensingResourceBundle.message("licensing.dialog.group.subscriptionDetails")) {
                        showAccountInfoDialog(project)
                    },
                    NotificationAction.createSimpleExpiring(LicensingResourceBundle.message("subscriptionPlans")) {
                        BrowserUtil.browse("https://vendor.example/prices")
                    }
                )
        }

        // Only a thrown exception is logged; an activation that returns without success and
        // without throwing leaves no warning.
        result.exceptionOrNull()?.let {
            logger<SubscriptionManager>().warn("Trial activation error", it)
        }
    }
}
