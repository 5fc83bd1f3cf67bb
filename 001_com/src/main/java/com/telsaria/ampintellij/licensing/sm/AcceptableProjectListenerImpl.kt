/*
 * Forwards project lifecycle and subscription bus events to the SubscriptionManager singleton, one
 * manager call per event. A deactivated subscription is handled exactly like all acceptable
 * projects closing, and the first import also requests a trial when no license is present.
 */
package com.telsaria.ampintellij.licensing.sm

import com.telsaria.ampintellij.licensing.AcceptableProjectListener
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.events.SubscriptionDeactivatedListener
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.telsaria.ampintellij.licensing.ui.requestTrialLicense
import com.intellij.openapi.project.Project

class AcceptableProjectListenerImpl : AcceptableProjectListener, SubscriptionActivatedListener, SubscriptionDeactivatedListener {
    /**
     * Without a licence, a trial is requested automatically.
     */
    override fun firstAcceptableProjectImported(project: Project) {
        // The manager is told about the import before the license check, so it has recorded the
        // import even when a trial request follows.
        SubscriptionManager.getInstance().firstAcceptableProjectImported()
        if (!SubscriptionUtils.hasLicense()) {
            requestTrialLicense(project)
        }
    }

    override fun allAcceptableProjectsClosed() {
        SubscriptionManager.getInstance().allAcceptableProjectsClosed()
    }

    override fun subscriptionActivated() {
        SubscriptionManager.getInstance().subscriptionActivated()
    }

    override fun subscriptionDeactivated() {
        // Deliberately reuses the projects-closed path instead of a separate deactivation call.
        SubscriptionManager.getInstance().allAcceptableProjectsClosed()
    }
}
