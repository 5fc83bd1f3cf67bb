package com.telsaria.ampintellij.licensing.sm

import com.telsaria.ampintellij.licensing.AcceptableProjectListener
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.events.SubscriptionDeactivatedListener
import com.intellij.openapi.project.Project

/**
 * Forwards project and subscription events to the shared SubscriptionManager instance.
 */
class AcceptableProjectListenerImpl : AcceptableProjectListener, SubscriptionActivatedListener, SubscriptionDeactivatedListener {
    override fun firstAcceptableProjectImported(project: Project) {
        SubscriptionManager.getInstance().firstAcceptableProjectImported()
    }

    override fun allAcceptableProjectsClosed() {
        SubscriptionManager.getInstance().allAcceptableProjectsClosed()
    }

    override fun subscriptionActivated() {
        SubscriptionManager.getInstance().subscriptionActivated()
    }

    /**
     * Deactivation triggers the same manager handling as closing the last acceptable project.
     */
    override fun subscriptionDeactivated() {
        SubscriptionManager.getInstance().allAcceptableProjectsClosed()
    }
}
