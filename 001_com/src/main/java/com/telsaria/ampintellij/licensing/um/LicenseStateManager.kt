/*
 * Application service that holds the current StudioLicenseState and reacts to concurrent-license
 * events arriving on the message bus. Local events report another machine's message, and server
 * events report a license number. Depending on ConcurrentUsage.getMode(), the reaction on the UI
 * thread either drops this instance to Limited, shows a warning once, or does nothing. Every state
 * switch goes through applyNewState, which calls UBSender's sendConcurrentInfo once before the
 * change and once after it. Subscription activation and deactivation both reset the state to
 * Default.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.LicensingConfigState
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.events.SubscriptionDeactivatedListener
import com.telsaria.ampintellij.licensing.sm.ConcurrentUsage
import com.telsaria.ampintellij.licensing.sm.ConcurrentUsageTrackingMode
import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseLocalUsageEvent
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseLocalUsageListener
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseServerUsageEvent
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseServerUsageListener
import com.telsaria.ampintellij.msg.LicensingResourceBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import java.util.concurrent.atomic.AtomicReference

@Service
class LicenseStateManager : ConcurrentLicenseLocalUsageListener, ConcurrentLicenseServerUsageListener, Disposable {

  companion object {
    @JvmStatic
    val studioFeaturesAvailable: Boolean
      get() = getInstance().licenseState.isStudioFeaturesAvailable

    private val subsLog = SubsLoggerDecorator(logger<LicenseStateManager>())

    @JvmStatic
    fun getInstance(): LicenseStateManager = service()
  }

  /**
   * Starts as Default; the AtomicReference makes reads and writes from the bus threads and the UI
   * thread visible to each other.
   */
  private val _licenseState = AtomicReference(StudioLicenseState.Default)

  var licenseState: StudioLicenseState
    get() = _licenseState.get()
    set(value) = _licenseState.set(value)

  init {
    subsLog { debug("Subscribe to license usage topics") }
    application.messageBus.connect().subscribe(ConcurrentLicenseLocalUsageListener.TOPIC, this)
    application.messageBus.connect().subscribe(ConcurrentLicenseServerUsageListener.TOPIC, this)
    // Activation and deactivation both restore Default, so a Limited state lasts only until the
    // subscription changes.
    application.messageBus.connect().subscribe(SubscriptionActivatedListener.SUBSCRIPTION_ACTIVATED_TOPIC, SubscriptionActivatedListener {
      applyNewState(StudioLicenseState.Default)
    })
    application.messageBus.connect().subscribe(SubscriptionDeactivatedListener.SUBSCRIPTION_DEACTIVATION_TOPIC, SubscriptionDeactivatedListener {
      applyNewState(StudioLicenseState.Default)
    })
  }

  @Synchronized
  override fun onConcurrentLicenseUsage(event: ConcurrentLicenseLocalUsageEvent) {
    try {
      logConcurrentUsageEvent(event)
    } catch (e: Throwable) {
      secretLogger.warn("Could not log concurrent license state.", e)
    }

    // Assumes the incoming message carries a state; a null state throws NullPointerException
    // before anything is scheduled.
    val otherState = event.otherMachineLicenseInfo.state!!
    // When either side is already Limited, no dialog or state change follows.
    if (licenseState == StudioLicenseState.Limited || otherState == StudioLicenseState.Limited) return // ignore this case

    invokeLater(ModalityState.nonModal()) {
      when (ConcurrentUsage.getMode()) {
        ConcurrentUsageTrackingMode.Disable -> {
          // Limited is applied before the dialog, so this instance stays restricted while the user
          // decides. YES, the button labelled with this instance, restores Default; any other
          // answer keeps Limited.
          applyNewState(StudioLicenseState.Limited)
          val dialogMessage = LicensingResourceBundle.message(
              "CLU.message.disable",
              event.otherMachineLicenseInfo.user ?: "",
              event.hostName,
              event.hostAddress
          )
          val result = Messages.showYesNoDialog(
              dialogMessage,
              LicensingResourceBundle.message("CLU.title.disable"),
              LicensingResourceBundle.message("CLU.thisInstance"),
              LicensingResourceBundle.message("CLU.otherInstance"),
              Messages.getWarningIcon()
          )
          if (result == Messages.YES) {
            applyNewState(StudioLicenseState.Default)
          } else {
            applyNewState(StudioLicenseState.Limited)
          }
        }
        ConcurrentUsageTrackingMode.Warn -> {
          val licensingConfigState = LicensingConfigState.getInstance()
          // concurrentDialogShown is shared with the server handler, so after one warning of
          // either kind no further warnings appear.
          if (!licensingConfigState.concurrentDialogShown) {
            val message = LicensingResourceBundle.message(
                "CLU.message.warn",
                event.otherMachineLicenseInfo.user ?: "",
                event.hostName,
                event.hostAddress
            )
            Messages.showWarningDialog(message, LicensingResourceBundle.message("CLU.title"))
            licensingConfigState.concurrentDialogShown = true
          }
        }
        ConcurrentUsageTrackingMode.Off -> Unit // ignore event
      }
    }
  }

  /**
   * Builds a multi-line text from byte-array labels decoded as UTF-8, together with the event's
   * host address, host name and the other machine's state. onConcurrentLicenseUsage catches any
   * failure here, so logging never blocks the reaction.
   */
  private fun logConcurrentUsageEvent(event: ConcurrentLicenseLocalUsageEvent) {
    val info = """
           |${String(byteArrayOf(76, 105, 99, 101, 110, 115, 101, 32, 99, 111, 110, 102, 108, 105, 99, 116, 32, 119, 105, 116, 104, 32, 109, 97, 99, 104, 105, 110, 101), Charsets.UTF_8)}:
           |   ${String(byteArrayOf(104, 111, 115, 116), Charsets.UTF_8)}: ${event.hostAddress},
           |   ${String(byteArrayOf(110, 97, 109, 101), Charsets.UTF_8)}: ${event.hostName}
           |   ${String(byteArrayOf(83, 116, 97, 116, 101), Charsets.UTF_8)}: ${event.otherMachineLicenseInfo.state?.name}
        """.trimMargin()
    secretLogger.info(info)
  }

  /**
   * Unlike the local handler, this one is not synchronized and has no early return based on the
   * other side's state; only this instance's Limited state stops it.
   */
  override fun onConcurrentLicenseUsage(event: ConcurrentLicenseServerUsageEvent) {
    if (licenseState == StudioLicenseState.Limited) return // ignore this case

    invokeLater(ModalityState.nonModal()) {
      when (ConcurrentUsage.getMode()) {
        ConcurrentUsageTrackingMode.Disable -> {
          val message = LicensingResourceBundle.message(
              "CLSU.message.disable",
              event.licenseNo
          )
          Messages.showWarningDialog(message, LicensingResourceBundle.message("CLSU.disabled.title"))
          // In Disable mode there is no choice: the warning is shown first and Limited is applied
          // after the user closes it.
          applyNewState(StudioLicenseState.Limited)
        }
        ConcurrentUsageTrackingMode.Warn -> {
          val licensingConfigState = LicensingConfigState.getInstance()
          if (!licensingConfigState.concurrentDialogShown) {
            val message = LicensingResourceBundle.message(
                "CLSU.message.warn",
                event.licenseNo
            )
            Messages.showWarningDialog(message, LicensingResourceBundle.message("CLSU.title"))
            licensingConfigState.concurrentDialogShown = true
          }
        }
        ConcurrentUsageTrackingMode.Off -> Unit // ignore event
      }
    }
  }

  /**
   * Synchronized, so concurrent switches do not interleave their two sendConcurrentInfo calls with
   * the state write. For example, a switch from Default to Limited calls sendConcurrentInfo while
   * the state is still Default, then again after it becomes Limited.
   */
  @Synchronized
  private fun applyNewState(newState: StudioLicenseState) {
    broadcastLicenseInfo()
    subsLog { debug("Switching to '${newState.name}' state.") }
    licenseState = newState
    broadcastLicenseInfo()
  }

  private fun broadcastLicenseInfo() {
    UBSender.instance.sendConcurrentInfo()
  }

  override fun dispose() {}
}
