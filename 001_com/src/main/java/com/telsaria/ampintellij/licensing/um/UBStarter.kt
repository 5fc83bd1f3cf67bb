/*
 * Ties the sender and receiver lifecycle to subscription and project events. Both start on
 * activation, or when the first acceptable project is imported while a license is active. Both
 * stop on deactivation or when all such projects close. The services are looked up on every
 * access.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.AcceptableProjectListener
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.events.SubscriptionDeactivatedListener
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.intellij.openapi.project.Project

object UBStarter : SubscriptionActivatedListener, SubscriptionDeactivatedListener, AcceptableProjectListener {

    private val sender: UBSender
        get() = UBSender.instance

    private val receiver: UBReceiver
        get() = UBReceiver.instance

    override fun subscriptionActivated() {
        startUB()
    }

    override fun subscriptionDeactivated() {
        stopUB()
    }

    override fun firstAcceptableProjectImported(project: Project) {
        // Project import alone is not enough; without an active license nothing starts here.
        if (SubscriptionUtils.hasActiveLicense()) {
            startUB()
        }
    }

    override fun allAcceptableProjectsClosed() {
        stopUB()
    }

    private fun startUB() {
        sender.initSender()
        receiver.initReceiver()
    }

    private fun stopUB() {
        sender.shutdownSender()
        receiver.stopReceiver()
    }
}
