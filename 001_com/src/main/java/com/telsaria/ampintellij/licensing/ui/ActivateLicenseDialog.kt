/*
 * Builds the license activation dialog, which lets the user either enter a paid license key or
 * request a trial, switching between the two through a segmented button bound to typeProp. Each
 * form is built once, and only the one matching the selected type is visible. Its fields validate
 * only while visible. Valid input goes to the presenter: the trimmed key to onSidActivation, or
 * the email and opt-in flag to onActivateTrialLicense. Focus targets are registered as providers
 * while the panels are built, and a change of type resizes the dialog and moves focus to the new
 * form's field.
 */
package com.telsaria.ampintellij.licensing.ui

import com.telsaria.ampintellij.licensing.LicensingConfigState
import com.telsaria.ampintellij.licensing.SidUtils
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.telsaria.ampintellij.msg.MainResourceBundle
import com.telsaria.ampintellij.ui.dialog.HDialogWrapper
import com.intellij.ide.BrowserUtil
import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.ex.ClipboardUtil
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.properties.whenPropertyChanged
import com.intellij.openapi.observable.util.transform
import com.intellij.openapi.observable.util.whenFocusGained
import com.intellij.openapi.observable.util.whenKeyPressed
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.ClientProperty
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGapsY
import java.awt.FlowLayout
import java.awt.event.KeyEvent
import java.util.regex.Pattern
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

class ActivateLicenseDialog(
    project: Project,
    private val presenter: ActivateLicensePresenter,
) : HDialogWrapper(project), ActivateLicenseView {

    /**
     * Owns all observable properties below, so UI bindings and listeners react to the same values.
     */
    private val propertyGraph = PropertyGraph()

    // fields
  private val licenseKeyProp: GraphProperty<String> = propertyGraph.property("")

  /**
   * Selected tab; the segmented button, the visibleIf conditions of both panels and the focus
   * providers all read it.
   */
  private var typeProp: GraphProperty<Type> = propertyGraph.property(Type.PAID)
    private val useMyEmailProp: GraphProperty<Boolean> = propertyGraph.property(true)
    private val emailProp: GraphProperty<String> = propertyGraph.property("")
    private val emailPattern: Pattern = Pattern.compile("^[A-Za-z].*@.+\\..+")

    /**
     * Read once at construction and fixed for the dialog's life, so it picks which trial rows are
     * shown, not the selected tab.
     */
    private val trialAvailable = LicensingConfigState.getInstance().trialAvailable

    /**
     * Each constant's message labels its segment in the segmented button.
     */
    private enum class Type(val message: String) {
        PAID(LicensingResourceBundle.message("licensing.dialog.activateLicensing.checkbox.activate")),
        TRIAL(LicensingResourceBundle.message("licensing.dialog.activateLicensing.checkbox.trial")),
    }

    // Each tab registers a provider that returns its focus target for the selected type
    private val preferredFocusedComponents: MutableList<(Type) -> JComponent?> = mutableListOf()

    /**
     * init() builds the center panel through createCenterPanel, which registers the focus
     * providers before any type change can ask for them.
     */
    init {
        setTitle(LicensingResourceBundle.message("licensing.dialog.activateLicensing.title"))
        isResizable = false
        setWidth(400)
        init()

        // Fires on every later type change, including the switch to TRIAL made by withTrialTab
        // after construction.
        typeProp.whenPropertyChanged {
            updateSizeDialog()
            changeFocus()
        }
    }

    /**
     * Both panels are always created; their visibleIf bindings on typeProp show exactly one at a
     * time.
     */
    override fun createCenterPanel(): DialogPanel = panel {
        row {
            segmentedButton(Type.entries) {
                text = it.message
            }.bind(typeProp)
        }.customize(UnscaledGapsY(top = 4, bottom = 4))
        paidPanel()
        trialPanel()
    }

    /**
     * Paid form: pricing text, the key field and the activate/buy buttons, shown only while PAID
     * is selected.
     */
    private fun Panel.paidPanel() = rowsRange {
        row {
            text(
                LicensingResourceBundle.messageWithoutHtml(
                    "licensing.dialog.activateLicensing.label",
                    "https://vendor.example/prices"
                )
            )
        }
        row(LicensingResourceBundle.title("licensing.dialog.activateLicensing.label.licenseKey")) {
            paidKeyRow()
        }
        row {
            paidButtonsRow()
        }
    }.visibleIf(typeProp.transform { it == Type.PAID })

    companion object {
        // Setting TRIAL after construction goes through the listener in init, so the dialog
        // resizes and focuses the email field.
        fun withTrialTab(project: Project, presenter: ActivateLicensePresenter) = ActivateLicenseDialog(project, presenter)
            .apply { typeProp.set(Type.TRIAL) }

      const val LONG_TRIAL_DATE = 1747267200000L // GMT: 15 May 2025, 0:00:00

    }

  /**
   * The boundary is inclusive: at exactly LONG_TRIAL_DATE the long-trial text is still chosen, and
   * one millisecond later the regular one.
   */
  private fun getTrialMessageKey(): String = if (System.currentTimeMillis() <= LONG_TRIAL_DATE) {
    "licensing.dialog.activateLicensing.label.longTrial"
  } else {
    "licensing.dialog.activateLicensing.label.trial"
  }

    /**
     * Inner ranges are fixed by trialAvailable and the outer range follows the selected type, so
     * trial content appears only when TRIAL is selected, and which part shows depends on
     * availability.
     */
    private fun Panel.trialPanel() = rowsRange {
        rowsRange {
            trialActiveRows()
        }.visible(trialAvailable)
        rowsRange {
            trialUnavailableRows()
        }.visible(!trialAvailable)
    }.visibleIf(typeProp.transform { it == Type.TRIAL })

    /**
     * The only footer button is the cancel action, renamed to Close; activation is started from
     * buttons inside the panels.
     */
    override fun createActions(): Array<Action> {
        val closeAction = myCancelAction.apply {
            putValue(Action.NAME, LicensingResourceBundle.message("licensing.dialog.activateLicensing.button.close"))
        }
        return arrayOf(closeAction)
    }

    /**
     * Called by the presenter to dismiss the dialog with the OK exit code.
     */
    override fun closeView() {
        close(OK_EXIT_CODE)
    }

    /**
     * Providers are asked in the order they were added; e.g. with TRIAL selected the key field's
     * provider returns null and the email field wins.
     */
    override fun getPreferredFocusedComponent(): JComponent? {
        val type = typeProp.get()
        return preferredFocusedComponents.firstNotNullOfOrNull { it(type) }
    }

    /**
     * Delegates to applyFields.
     */
    override fun commit() {
        applyFields()
    }

    /**
     * Surrounding whitespace is stripped before the key reaches the presenter.
     */
    private fun activateSid() {
        with(licenseKeyProp.get().trim()) {
            presenter.onSidActivation(this)
        }
    }

    /**
     * Clipboard text is used only if SidUtils accepts its format, then stored trimmed; anything
     * else leaves the key unchanged.
     */
    private fun setSubscriptionLicenseKeyFromClipboard() {
        ClipboardUtil.getTextInClipboard()
            ?.let { if (SidUtils.hasValidFormat(it)) it else null }
            ?.let {
                licenseKeyProp.set(it.trim())
            }
    }

    private fun isEmailValid(email: String): Boolean {
        val matcher = this.emailPattern.matcher(email)
        return matcher.matches()
    }

    /**
     * The focus request is posted to the event queue rather than run inside the property listener
     * that calls this.
     */
    private fun changeFocus() {
        invokeLater {
            val component = preferredFocusedComponent
            component?.requestFocusInWindow()
        }
    }

    /**
     * Both checks require the field to be visible, so a hidden paid form never blocks validation;
     * an empty key reports the empty-field message first, and a non-empty one is then checked with
     * SidUtils.hasValidFormat.
     */
    private fun Row.paidKeyRow() {
        val licenseKeyCell = textField()
            .bindText(licenseKeyProp)
            .resizableColumn()
            .align(AlignX.FILL)
            .comment(LicensingResourceBundle.message("licensing.dialog.activateLicensing.label.licenseKey.comment"))
            .errorOnApply(
                LicensingResourceBundle.message(
                    "validation.mustNotBeEmpty",
                    LicensingResourceBundle.message("licensing.dialog.activateLicensing.label.licenseKey")
                )
            ) {
                it.isVisible && it.text.isEmpty()
            }
            .errorOnApply(
                LicensingResourceBundle.message(
                    "validation.notValid",
                    LicensingResourceBundle.message("licensing.dialog.activateLicensing.label.licenseKey")
                )
            ) {
                it.isVisible && !SidUtils.hasValidFormat(it.text)
            }

        licenseKeyCell.applyToComponent {
            paidFieldSetup(this@ActivateLicenseDialog, this)
        }
    }

    /**
     * Wires the key field to the dialog: clipboard prefill, Enter handling and its focus provider.
     */
    private fun paidFieldSetup(dialog: ActivateLicenseDialog, field: JBTextField) {
        field.whenFocusGained {
            val curValue = field.text
            // Prefill runs only on a blank field, so a typed key is never overwritten; selectAll
            // lets a pasted key be replaced by typing.
            if (curValue.isBlank()) {
                dialog.setSubscriptionLicenseKeyFromClipboard()
                field.selectAll()
            }
        }

        field.whenKeyPressed {
            if (it.keyCode == KeyEvent.VK_ENTER) {
                // Consuming Enter keeps it from reaching other handlers; activation goes ahead
                // only when revalidateDialog(true) returns false.
                it.consume()
                if (!dialog.revalidateDialog(true)) {
                    dialog.activateSid()
                }
            }
        }

        // Makes the key field the focus target while PAID is selected.
        dialog.preferredFocusedComponents.add {
            when (it) {
                Type.PAID -> field
                else -> null
            }
        }
    }

    private fun Row.paidButtonsRow() {
        val panel = JPanel(FlowLayout(FlowLayout.CENTER, 10, 4)).apply {
            val button = JButton(LicensingResourceBundle.message("licensing.dialog.activateLicensing.button.activate")).apply {
                ClientProperty.put(this, DarculaButtonUI.DEFAULT_STYLE_KEY, true)
                addActionListener {
                    // Same gate as the Enter key, so both paths send the key through activateSid
                    // under the same validation.
                    if (!revalidateDialog(true)) {
                        activateSid()
                    }
                }
            }
            add(button)

            add(JButton(LicensingResourceBundle.message("licensing.dialog.activateLicensing.button.buy")).apply {
                addActionListener {
                    BrowserUtil.browse("https://store.vendor.example")
                }
            })
        }
        cell(panel)
            .resizableColumn()
            .align(AlignX.FILL)
    }


    /**
     * Trial request form: intro text whose wording depends on the current time, email field,
     * opt-in checkbox and request button.
     */
    private fun Panel.trialActiveRows() {
        row {
            label(LicensingResourceBundle.message(getTrialMessageKey()))
        }

        row("Email:") { trialEmailRow() }
        row {
            trialCheckRow()
        }

        row {
            button(LicensingResourceBundle.message("licensing.dialog.action.requestTrial")) {
                // Unlike the paid path, this passes false and stops when the result is true.
                if (revalidateDialog(false)) {
                    return@button
                }
                // The row stays disabled while the presenter runs, preventing a second request;
                // runCatching makes sure it is re-enabled even if the call throws, and the
                // exception is discarded.
                this@row.enabled(false)
                runCatching {
                    presenter.onActivateTrialLicense(emailProp.get(), useMyEmailProp.get())
                }
                this@row.enabled(true)
            }.applyToComponent {
                ClientProperty.put(this, DarculaButtonUI.DEFAULT_STYLE_KEY, true)
            }.align(Align.CENTER)
        }
    }


    /**
     * Same visibility-gated validation as the key field, with isEmailValid as the format check.
     */
    private fun Row.trialEmailRow() {
        val emailCell = textField()
            .bindText(emailProp)
            .resizableColumn()
            .align(AlignX.FILL)
            .errorOnApply(MainResourceBundle.message("validation.mustNotBeEmpty", "Email")) { it.isVisible && it.text.isEmpty() }
            .errorOnApply(MainResourceBundle.message("validation.notValid", "Email")) { it.isVisible && !isEmailValid(it.text) }

        emailCell.applyToComponent {
            // Makes the email field the focus target while TRIAL is selected.
            preferredFocusedComponents.add {
                when (it) {
                    Type.TRIAL -> this
                    else -> null
                }
            }
        }
    }

    /**
     * Bound to useMyEmailProp, which starts checked and is sent to the presenter with the email.
     */
    private fun Row.trialCheckRow() {
        checkBox(LicensingResourceBundle.message("licensing.dialog.activateTrial.checkBox.agreeReceiveNotifications"))
            .bindSelected(useMyEmailProp)
    }

    /**
     * Shown instead of the trial form when trialAvailable was false at construction.
     */
    private fun Panel.trialUnavailableRows() {
        row {
            text(
                LicensingResourceBundle.messageWithoutHtml(
                    "licensing.dialog.activateLicensing.activateTrial.unavailable.message",
                    "https://vendor.example/prices"
                )
            )
        }
    }
}
