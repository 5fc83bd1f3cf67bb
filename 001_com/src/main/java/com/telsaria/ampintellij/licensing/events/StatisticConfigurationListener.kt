/*
 * Declares an application-wide message bus topic with one callback, plus a helper returning its
 * synchronous publisher, which calls every subscriber before returning.
 */
package com.telsaria.ampintellij.licensing.events

import com.intellij.util.application
import com.intellij.util.messages.Topic

interface StatisticConfigurationListener {
    fun enableSendingSidInStatistic()

    companion object {
        val TOPIC =
            Topic.create("Statistic configuration event", StatisticConfigurationListener::class.java)

        @JvmStatic
        fun syncPublisher(): StatisticConfigurationListener = application.messageBus
            .syncPublisher(TOPIC)
    }
}
