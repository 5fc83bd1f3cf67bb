/*
 * Declares an application-wide message bus topic through which settings code announces that a
 * Configurable was applied; syncPublisher returns a publisher whose calls reach every subscriber
 * synchronously on the calling thread.
 */
package com.telsaria.ampintellij.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.messages.Topic

interface SettingsConfigurableListener {

    fun onApply(configurable: Configurable, project: Project?)

    companion object {
        @Topic.AppLevel
        val TOPIC: Topic<SettingsConfigurableListener> = Topic.create(
            "SettingsConfigurableListener", SettingsConfigurableListener::class.java
        )

        @JvmStatic
        fun syncPublisher(): SettingsConfigurableListener =
            application.messageBus.syncPublisher(TOPIC)
    }
}
