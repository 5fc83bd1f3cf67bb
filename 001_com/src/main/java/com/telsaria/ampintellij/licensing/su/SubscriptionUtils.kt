/*
 * Decides whether paid features may be used and wraps subscription activation calls for the
 * plugin. The companion's checks ask the commercial license provider first and fall back to the
 * subscription info file held by SubscriptionManager. noNeedToShowDialog also raises expired or
 * banned notifications and queues PaidFunctionalityDialog on the UI thread when access is denied.
 * The instance methods are meant for background threads; they delegate to SubscriptionManager, log
 * failures and pass the outcome to licensePostActivationEvent.
 */
package com.telsaria.ampintellij.licensing.su

import com.telsaria.ampintellij.licensing.ExtendedLicenseProvider
import com.telsaria.ampintellij.licensing.api.CheckTrialAvailableResponse
import com.telsaria.ampintellij.licensing.events.SubscriptionUsageListener
import com.telsaria.ampintellij.licensing.lc.ActivationResult
import com.telsaria.ampintellij.licensing.lc.SubscriptionFileError
import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.telsaria.ampintellij.licensing.um.LicenseStateManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import org.apache.commons.lang3.exception.ExceptionUtils
import java.io.IOException

@Service
class SubscriptionUtils {
    companion object {
        val instance: SubscriptionUtils
            get() = service()

        /**
         * True when a commercial provider reports an active license; otherwise true only when the
         * subscription file check yields NO_ERROR.
         */
        fun hasActiveLicense(): Boolean {
            val provider = ExtendedLicenseProvider.current
            if (provider != null) {
                if (provider.hasActiveLicense() && provider.isCommercial()) {
                    return true
                }
            }
            return SubscriptionManager.getInstance().checkSubscriptionInfoFile() == SubscriptionFileError.NO_ERROR
        }

        /**
         * A commercial provider's answer is final here, even when it is false; without a
         * commercial provider, any stored subscription ID counts as a license.
         */
        fun hasLicense(): Boolean {
            val licenseProvider = ExtendedLicenseProvider.current
            if (licenseProvider != null) {
                if (licenseProvider.isCommercial()) {
                    return licenseProvider.hasLicense()
                }
            }
            return SubscriptionManager.getInstance().subscriptionID != null
        }

        /**
         * Returns true when the caller may proceed. Order matters: unit-test mode, PftService for
         * the given place and an active commercial license each return true before the
         * subscription file is read.
         */
        fun noNeedToShowDialog(project: Project, place: PremPlace = PremPlace.OTHER): Boolean {
            //do not show dialog for tests
            if (application.isUnitTestMode) return true
            if (PftService.isAvailable(place)) {
                return true
            }
            val provider = ExtendedLicenseProvider.current
            if (provider != null) {
                if (provider.hasActiveLicense() && provider.isCommercial()) {
                    return true
                }
            }

            val su = SubscriptionManager.getInstance()
            val checkSubscriptionInfoFile: SubscriptionFileError = su.checkSubscriptionInfoFile()
            // A valid file is not enough on its own: studio features must also be available, and
            // the dialog is queued when they are not.
            if (checkSubscriptionInfoFile == SubscriptionFileError.NO_ERROR) {
                val studioFeaturesAvailable = LicenseStateManager.studioFeaturesAvailable
                if (!studioFeaturesAvailable) {
                    showPaidFunctionalityDialog(project)
                }
                return studioFeaturesAvailable
            } else if (checkSubscriptionInfoFile == SubscriptionFileError.TRIAL_SUBSCRIPTION_EXPIRED) {
                su.trialExpiredNotification()
            } else if (checkSubscriptionInfoFile == SubscriptionFileError.SUBSCRIPTION_EXPIRED) {
                su.subscriptionExpiredNotification()
            } else if (checkSubscriptionInfoFile == SubscriptionFileError.SUBSCRIPTION_BANNED) {
                su.subscriptionBannedNotification()
            }
            showPaidFunctionalityDialog(project)
            return false
        }

        /**
         * invokeLater defers the dialog to the UI thread, so the caller gets its boolean back
         * without waiting for the dialog to close.
         */
        private fun showPaidFunctionalityDialog(project: Project) {
            invokeLater {
                val premiumDialog = PaidFunctionalityDialog(project)
                premiumDialog.show()
            }
        }
    }

    @RequiresBackgroundThread
    fun activateOnline(sid: String, project: Project): ActivationResult {
        // Declared outside try so that finally can pass whatever SubscriptionManager returned, or
        // null if it threw, to licensePostActivationEvent.
        var result: ActivationResult? = null
        try {
            result = SubscriptionManager.getInstance().activateOnline(sid)
            return result!!
        } catch (e: Exception) {
            thisLogger().warn(ExceptionUtils.getStackTrace(e))
            return ActivationResult.ACTIVATION_FAILED
        } finally {
            // result stays null when activation failed
            licensePostActivationEvent(result, project)
        }
    }

    @RequiresBackgroundThread
    fun activateStudioTrial(sid: String?, project: Project, showNotification: Boolean = true): ActivationResult {
        var result: ActivationResult? = null
        try {
            // Unlike activateOnline, sid may be null here.
            result = SubscriptionManager.getInstance().requestTrial(sid)
            return result!!
        } catch (e: Exception) {
            thisLogger().warn(ExceptionUtils.getStackTrace(e))
            return ActivationResult.ACTIVATION_FAILED
        } finally {
            // The extra true argument and showNotification are what set this call apart from the
            // online activation path.
            licensePostActivationEvent(result, project, true, showNotification)
        }
    }

    @RequiresBackgroundThread
    fun checkTrialAvailable(email: String?, useEmail: Boolean?): CheckTrialAvailableResponse {
        try {
            return SubscriptionManager.getInstance().checkTrialAvailable(email, useEmail)!!
        } catch (e: Exception) {
            thisLogger().warn(ExceptionUtils.getStackTrace(e))
            // Subscribers are told activation failed before the exception is rethrown to the
            // caller.
            SubscriptionUsageListener.syncPublisher().activate(null, ActivationResult.ACTIVATION_FAILED)
            throw e
        }
    }

    @Throws(IOException::class)
    fun removeSubscription() {
        SubscriptionManager.getInstance().removeSubscription()
    }

    /**
     * Returns null when decodeSubscriptionInfo yields nothing.
     */
    fun getSid(): String? {
        val subscriptionInfo = SubscriptionManager.getInstance().decodeSubscriptionInfo()
        if (subscriptionInfo != null) {
            return subscriptionInfo.sid
        }
        return null
    }
}
