/*
 * Drives the license activation dialog, either by activating an entered sid or by requesting a
 * trial that the server may grant. Each path makes its remote calls inside runCatching and logs
 * exceptions and shows them as error dialogs. It closes the attached view and runs
 * postSidActivation only when the response reports success. A response that does not report
 * success is dropped without any message, and the dialog stays open.
 */
package com.telsaria.ampintellij.licensing.ui

import com.telsaria.ampintellij.licensing.LicensingConfigState
import com.telsaria.ampintellij.licensing.events.StatisticConfigurationListener
import com.telsaria.ampintellij.licensing.lc.success
import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/**
 * Open, so subclasses can override members such as postSidActivation; project is the parent for
 * every dialog shown here.
 */
open class ActivateLicensePresenterImpl(protected val project: Project) : ActivateLicensePresenter {

    companion object {
        /**
         * Shared by every instance; the trial path logs activation failures through it rather than
         * through the plain class logger.
         */
        val subsLogger = SubsLoggerDecorator(Logger.getInstance(ActivateLicensePresenterImpl::class.java))
    }

    /**
     * Null until attachView is called; success paths use a safe call, so without a view they skip
     * closing but still run postSidActivation.
     */
    private var view: ActivateLicenseView? = null

    override fun attachView(view: ActivateLicenseView) {
        this.view = view
    }

    override fun onSidActivation(sid: String) {
        // Any exception thrown by activateSid goes to onFailure; a returned response whose
        // success() is false matches neither branch.
        runCatching {
            activateSid(project, sid)
        }.onSuccess {
            if (it.success()) {
                view?.closeView()
                postSidActivation(project, sid)
            }
        }.onFailure {
            logger<ActivateLicensePresenterImpl>().warn("LS activation error", it)
            Messages.showErrorDialog(project, it.localizedMessage,
                LicensingResourceBundle.message("LID.error"))
        }
    }

    override fun onActivateTrialLicense(email: String, useEmail: Boolean) {
        runCatching {
            checkTrialAvailable(project, email, useEmail)
        }.onSuccess { response ->
            if (response.available && !SubscriptionDateUtils.isExpired(response.endDate)) {
                val sid = response.sid
                // A null or blank sid from an available trial counts as an error, not as
                // unavailability.
                if (sid.isNullOrBlank()) {
                    logger<ActivateLicensePresenterImpl>().warn("LS sent empty sid value")
                    showTrialActivationErrorMessage(
                        LicensingResourceBundle.message("licensing.dialog.activateLicensing.activateTrial.sidBlank")
                    )
                } else {
                    // Nested so that a failure of the activation itself is reported apart from
                    // failures of the availability check, which the outer onFailure handles.
                    runCatching {
                        activateTrialLicense(project, sid)
                    }.onFailure { throwable ->
                        subsLogger { warn(throwable) }
                        showTrialActivationErrorMessage(throwable.localizedMessage)
                    }.onSuccess {
                        if (it.success()) {
                            view?.closeView()
                            postSidActivation(project, sid)
                        }
                    }
                }
            } else {
                val message = LicensingResourceBundle.message(
                    "licensing.dialog.activateLicensing.activateTrial.unavailable.message",
                    "https://licensing.example/prices"
                )
                val title = LicensingResourceBundle.message(
                    "licensing.dialog.activateLicensing.activateTrial.unavailable.title")
                // One OK button, with index 0 as the default.
                Messages.showIdeaMessageDialog(project, message, title, arrayOf(Messages.getOkButton()), 0, AllIcons.General.WarningDialog, null)
            }
        }.onFailure {
            logger<ActivateLicensePresenterImpl>().warn("LS activation error", it)
            showTrialActivationErrorMessage(it.localizedMessage)
        }
    }

    private fun showTrialActivationErrorMessage(msg: String) {
        Messages.showErrorDialog(project, msg, LicensingResourceBundle.message("licensing.dialog.activateLicensing.activateTrial.error"))
    }

    /**
     * Runs after each successful activation: it clears stored notifications, then enables sending
     * the sid in statistics when the decoded subscription allows it, then opens the account info
     * dialog.
     */
    override fun postSidActivation(project: Project, sid: String) {
        LicensingConfigState.getInstance().resetNotifications()
        // May be null, and then the statistic setting is left unchanged.
        val subsInfo = SubscriptionManager.getInstance().decodeSubscriptionInfo()
        subsInfo?.takeIf { it.sendStatistic() }?.let {
            StatisticConfigurationListener.syncPublisher().enableSendingSidInStatistic()
        }
        showAccountInfoDialog(project)
    }
}
