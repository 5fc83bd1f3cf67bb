/*
 * Shows the plugin's account dialog: a spinning plugin icon beside a subscription-details group
 * built from an optional LicenseInfo, or a no-subscription message with the plans page link when
 * it is null. The key, owner, state, expiry, days-left and trial prolong rows come from the
 * LicenseInfo type, state and endDate, with day counts from SubscriptionDateUtils. The footer
 * holds only OK on the right and one left action, which either removes an active non-trial
 * subscription or opens the activation dialog. Both left actions close this dialog before opening
 * the next one. SpinningIcon is registered as a Disposable with the dialog's disposable, so its
 * rotation timer stops when the dialog is disposed.
 */
package com.telsaria.ampintellij.licensing.ui

import com.telsaria.ampintellij.CommonIcons
import com.telsaria.ampintellij.licensing.SidUtils
import com.telsaria.ampintellij.licensing.event.TrialSubscriptionExpiringDialogChoose
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.ui.dialog.HDialogWrapper
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.NamedColorUtil
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.ActionEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseAdapter
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.Timer

/**
 * The no-subscription message and the learn-more link both use this, so they point at the same
 * plans page.
 */
private const val PLANS_PAGE_URL = "https://plugin-vendor.example/prices"

/**
 * Used as-is for the link text rather than taken from LicensingResourceBundle, unlike every other
 * label in the dialog.
 */
private const val ENTERPRISE_LIC_PROLONG_LINK = "Продлить"

/**
 * A null licenseInfo means there is no subscription; it decides both the center panel content and
 * which left-side action is offered.
 */
class AccountInfoDialog(
    project: Project,
    private val licenseInfo: LicenseInfo?,
) : HDialogWrapper(project) {

    init {
        title = LicensingResourceBundle.message("licensing.dialog.accountInfo.title")
        isResizable = false
        setWidth(JBUIScale.scale(500))
        // DialogWrapper.init() builds the panels and actions, so the title, resizability and width
        // are set before it runs.
        init()
    }

    override fun createCenterPanel(): DialogPanel {
        return panel {
            row {
                panel {
                    row {
                        addSpinningIcon(CommonIcons.PluginIcon_64_64)
                    }
                }
                // Right-hand column; the outer row's PARENT_GRID layout lines it up against the
                // icon column.
                panel {
                    group(LicensingResourceBundle.message("licensing.dialog.group.subscriptionDetails")) {
                        if (licenseInfo != null) {

                            // Free and Trial show only their type; every other type shows the sid
                            // passed through SidUtils.hidePass and the owner line instead.
                            when (licenseInfo.type) {
                                LicenseType.Free,
                                LicenseType.Trial -> {
                                    row(LicensingResourceBundle.title("licensing.dialog.label.type")) {
                                        label(LicensingResourceBundle.message(licenseInfo.type.message))
                                    }
                                }

                                else -> {
                                    row(LicensingResourceBundle.title("licensing.dialog.label.licenseKey")) {
                                        label(SidUtils.hidePass(licenseInfo.sid))
                                    }
                                    row(LicensingResourceBundle.title("licensing.dialog.label.licensedTo")) {
                                        label(ownerNameAndCompany(licenseInfo))
                                    }
                                }
                            }
                            row(LicensingResourceBundle.title("licensing.dialog.label.state")) {
                                stateLabel(licenseInfo.state)
                            }
                            row(LicensingResourceBundle.title("licensing.dialog.label.expiresOn")) {
                                label(licenseInfo.expiresOn)
                                daysRemainingText(licenseInfo)
                                companyLicenseOffer(licenseInfo)
                            }
                            row {
                                learnMoreLink()
                            }
                        } else {
                            row {
                                label(LicensingResourceBundle.message("licensing.dialog.label.noSubscription", PLANS_PAGE_URL))
                            }
                        }
                    }
                }
            }.layout(RowLayout.PARENT_GRID)
        }
    }

    private fun Row.companyLicenseOffer(licenseInfo: LicenseInfo) {
        // The link is created in every case but shown only for a Trial with at most 7 days left: 7
        // days shows it, 8 hides it.
        val isVisible =
            licenseInfo.type == LicenseType.Trial && SubscriptionDateUtils.getRemainingDays(licenseInfo.endDate) <= 7
        link(ENTERPRISE_LIC_PROLONG_LINK) {
            // Publishes prolong on the TrialSubscriptionExpiringDialogChoose publisher, reports
            // this dialog as the statistic source, then closes with OK.
            val subscriptionExpiringListener =
                TrialSubscriptionExpiringDialogChoose.syncPublisher()
            subscriptionExpiringListener.prolong()
            subscriptionExpiringListener.sendStatistic("SUBSCRIPTION_INFO_DIALOG")
            close(OK_EXIT_CODE)
        }.visible(isVisible)
    }

    override fun createActions(): Array<Action> {
        // Only OK is offered, so there is no Cancel button.
        return arrayOf(myOKAction)
    }

    override fun createLeftSideActions(): Array<Action> {
        val action =
            if (licenseInfo?.sid != null && licenseInfo.type != LicenseType.Trial && licenseInfo.state == LicenseState.Active) {
                val title = LicensingResourceBundle.message("licensing.dialog.action.removeSubscription")
                object : AbstractAction(title) {
                    override fun actionPerformed(e: ActionEvent?) {
                        val title = LicensingResourceBundle.message("licensing.dialog.action.removeSubscription.confirm.title")
                        val message = LicensingResourceBundle.message("licensing.dialog.action.removeSubscription.confirm.message")
                        val okTitle = LicensingResourceBundle.message("licensing.dialog.action.removeSubscription.confirm.okTitle")
                        val cancelTitle = LicensingResourceBundle.message("licensing.dialog.action.removeSubscription.confirm.cancelTitle")
                        val result = Messages.showOkCancelDialog(
                            project,
                            message,
                            title,
                            okTitle,
                            cancelTitle,
                            Messages.getQuestionIcon()
                        )
                        // On confirm it removes the license, closes this dialog and then opens the
                        // follow-up dialog for the project; Cancel changes nothing.
                        if (result == Messages.OK) {
                            removeLicense(project)
                            close(OK_EXIT_CODE)
                            showLicenseInfoOrActivationDialog(project)
                        }
                    }
                }
            } else {
                val title = LicensingResourceBundle.message("licensing.dialog.action.enterLicenseKey")
                object : AbstractAction(title) {
                    override fun actionPerformed(e: ActionEvent?) {
                        // Closes with OK first, then opens the activation dialog for the same
                        // project.
                        close(OK_EXIT_CODE)
                        showActivateLicenseDialog(project)
                    }
                }
            }
        return arrayOf(action)
    }

    /**
     * Blank parts are dropped and the rest are joined with the default ", " separator. For
     * example, name "A" with a blank company gives "A", and both blank gives an empty label.
     */
    private fun ownerNameAndCompany(licenseInfo: LicenseInfo): String =
        listOf(licenseInfo.ownerName, licenseInfo.ownerCompany)
            .filter { it.isNotBlank() }
            .joinToString()

    private fun Row.stateLabel(licenseState: LicenseState) {
        label(LicensingResourceBundle.message(licenseState.message))
            .applyToComponent {
                // The text colour comes from the LicenseState value itself.
                foreground = licenseState.color
            }
    }

    private fun Row.learnMoreLink() {
        browserLink(LicensingResourceBundle.message("licensing.dialog.learnMorePlans"), PLANS_PAGE_URL)
    }

    private fun Row.daysRemainingText(licenseInfo: LicenseInfo) {
        val daysRemaining = SubscriptionDateUtils.getRemainingDays(licenseInfo.endDate)

        val isTrial = LicenseType.Trial == licenseInfo.type

        // Trials hide the hint at 14 or more days and other types at 30 or more. A trial with 10
        // days or a paid license with 20 shows it, while a paid license with 45 shows nothing.
        if (isTrial && daysRemaining >= 14) {
            return
        }

        if (daysRemaining >= 30) {
            return
        }

        val text = formatRemainingText(daysRemaining)
        text(text).apply {
            // Greyed with the inactive text colour so it reads as secondary to the date.
            component.foreground = NamedColorUtil.getInactiveTextColor()
        }
    }

    private fun formatRemainingText(daysRemaining: Long): String {
        val daysText = SubscriptionDateUtils.formatDaysText(daysRemaining)
        // Exactly 1 day uses the daysRemaining1 key and any other count uses daysRemaining2; both
        // get the count and the wording from SubscriptionDateUtils.formatDaysText.
        return if (daysRemaining == 1L)
            LicensingResourceBundle.message("licensing.dialog.daysRemaining1", daysRemaining, daysText)
        else
            LicensingResourceBundle.message("licensing.dialog.daysRemaining2", daysRemaining, daysText)
    }

    private fun Row.addSpinningIcon(icon: Icon): Cell<SpinningIcon> {
        val spinningIcon = SpinningIcon(icon)
        // Registering with the dialog's disposable makes dispose() stop any running timer when the
        // dialog is disposed.
        Disposer.register(disposable, spinningIcon)
        return cell(spinningIcon)
    }

    /**
     * A label whose icon rotates about its centre after enough clicks; the rotation is applied
     * only at paint time.
     */
    internal class SpinningIcon(icon: Icon) : JLabel(icon), Disposable {

        private var rotation = 0.0
        /**
         * Halving from 1994 gives 997, 498, 249, 124, 62, 31 and then 15, so the 8th click starts
         * the spinning.
         */
        private var clickCounter = 1994
        /**
         * A no-op until a timer exists; after that it is replaced by the stop of the latest timer.
         */
        private var stopTimer: () -> Unit = {}

        init {
            // every click halves the counter; once it reaches 15 the next click starts the rotation
            addClickListener {
                if (clickCounter == 15) {
                    // The counter stays at 15, so every later click stops the old timer and starts
                    // a new one that continues from the current angle at the same speed.
                    stopTimer()
                    val timer = Timer(50) {
                        // Adds about pi/60 rad every 50 ms, which is 20 ticks per second, or
                        // roughly one full turn every 6 seconds.
                        rotation += 3.1415926 / 60.0
                        repaint()
                    }
                    stopTimer = { timer.stop() }
                    timer.start()
                } else {
                    clickCounter = clickCounter shr 1
                }
            }
        }

        override fun dispose() {
            stopTimer()
        }

        override fun paintComponent(g: Graphics) {
            // Paints on a copy so the rotation and antialiasing don't leak into the caller's
            // Graphics; without a Graphics2D it paints unrotated on g.
            val gr = g.create() as? Graphics2D?

            val toPaint: Graphics = gr
                ?.also { g2d ->
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
                    // Rotating about the label centre turns the icon in place.
                    g2d.rotate(rotation, width * 0.5, height * 0.5)
                }
                ?: g

            super.paintComponent(toPaint)
            toPaint.dispose()
        }

        private fun addClickListener(onClick: () -> Unit) {
            addMouseListener(object : MouseAdapter() {
                override fun mouseClicked(e: MouseEvent) {
                    onClick()
                }
            })
        }
    }
}
