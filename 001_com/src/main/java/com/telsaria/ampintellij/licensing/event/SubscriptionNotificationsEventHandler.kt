/*
 * Reacts to subscription lifecycle notifications by showing warning dialogs on the UI thread.
 * Paid-subscription events use a plain platform warning, while trial events use a custom dialog
 * offering buy and prolong. Choosing buy opens the prices page in a browser, and choosing prolong
 * broadcasts on the TrialSubscriptionExpiringDialogChoose topic.
 */
package com.telsaria.ampintellij.licensing.event

import com.telsaria.ampintellij.licensing.lc.SubscriptionNotificationsListener
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.ui.dialog.HDialogWrapper
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.Messages
import com.intellij.ui.dsl.builder.panel
import javax.swing.Action

/**
 * Custom exit codes returned by the trial dialog's buttons; they differ from DialogWrapper's
 * built-in OK (0) and cancel (1) codes, so the result can be told apart.
 */
private const val TRIAL_EXPIRING_BUY_OPTION = 2
private const val TRIAL_EXPIRING_PROLONG_OPTION = 3

@Suppress("UnstableApiUsage")
class SubscriptionNotificationsEventHandler(
    private val project: Project
) : SubscriptionNotificationsListener {
    override fun subscriptionAboutToExpire(days: Long, trial: Boolean) {
        // Picks the wording by the days left: 0 gives today, 1 gives tomorrow, and 5 passes both
        // the number and its formatted text to the days message.
        val extraText = when (days) {
            0L -> LicensingResourceBundle.message("SE.aboutTo.today")
            1L -> LicensingResourceBundle.message("SE.aboutTo.tomorrow")
            else -> LicensingResourceBundle.message("SE.aboutTo.days", days, SubscriptionDateUtils.formatDaysText(days))
        }

        val text = LicensingResourceBundle.messageWithoutHtml("SE.aboutTo", extraText, "https://shop.example/prices")
        val title = LicensingResourceBundle.message("TSE.title")
        // Trial expiry offers buy or prolong; paid expiry only warns.
        if (trial) {
            show(text, title)
        } else {
            showIdeaMessageDialog(text, title)
        }
    }

    override fun trialSubscriptionExpired() {
        show(
            LicensingResourceBundle.message("TSE.done", "https://shop.example/prices"),
            LicensingResourceBundle.message("TSE.title2")
        )
    }

    override fun subscriptionExpired() {
        showIdeaMessageDialog(
            LicensingResourceBundle.message("SE.done", "https://shop.example/prices"),
            LicensingResourceBundle.message("SE.title")
        )
    }

    override fun subscriptionBanned() {
        showIdeaMessageDialog(
            LicensingResourceBundle.message("SE.banned", "https://shop.example/prices"),
            LicensingResourceBundle.message("SE.title")
        )
    }

    /**
     * Both dialog helpers go through invokeLater, so listener callbacks may arrive on any thread
     * while the dialog is built on the UI thread.
     */
    private fun showIdeaMessageDialog(message: String, title: String) {
        invokeLater {
            Messages.showWarningDialog(message, title)
        }
    }

    private fun show(message: String, title: String) {
        invokeLater {
            val dialog = object : HDialogWrapper(project) {
                init {
                    isResizable = false
                    setTitle(title)
                    init()
                }

                override fun createCenterPanel(): DialogPanel {
                    return panel {
                        row {
                            icon(AllIcons.General.WarningDialog)
                            text(message)
                        }
                    }
                }

                // No cancel action is created, so buy and prolong are the only buttons, and
                // prolong is the default when Enter is pressed.
                override fun createActions(): Array<out Action> {
                    return arrayOf(
                        SimpleAction(LicensingResourceBundle.message("buy"), TRIAL_EXPIRING_BUY_OPTION),
                        SimpleAction(LicensingResourceBundle.message("prolongTrialLicense"), TRIAL_EXPIRING_PROLONG_OPTION)
                            .apply { putValue(DEFAULT_ACTION, true) }
                    )
                }

                override fun createCancelAction(): Action? = null
            }
            // Any other exit code, such as closing the window, takes no action.
            when (dialog.showAndGetExitCode()) {
                TRIAL_EXPIRING_BUY_OPTION -> {
                    BrowserUtil.browse("https://shop.example/prices")
                }
                TRIAL_EXPIRING_PROLONG_OPTION -> {
                    // The synchronous publisher calls prolong and then sendStatistic on every
                    // subscriber before it returns, tagged with this dialog's place name.
                    TrialSubscriptionExpiringDialogChoose.syncPublisher().apply {
                        prolong()
                        sendStatistic("TRIAL_EXPIRING_DIALOG")
                    }
                }
            }
        }
    }
}
