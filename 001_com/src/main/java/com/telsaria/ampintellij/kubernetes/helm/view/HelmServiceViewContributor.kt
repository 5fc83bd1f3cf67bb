package com.telsaria.ampintellij.kubernetes.helm.view

import com.intellij.execution.services.ServiceEvent
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.application.ApplicationManager

/**
 * The Helm part of the Services view.
 */
class HelmServiceViewContributor {
    companion object {
        /**
         * Asks the Services view to read this contributor's services again, e.g. after the
         * Kubernetes context changed.
         */
        @JvmStatic
        fun refresh() {
            ApplicationManager.getApplication().messageBus.syncPublisher(ServiceEventListener.TOPIC)
                .handle(ServiceEvent.createResetEvent(HelmServiceViewContributor::class.java))
        }
    }
}
