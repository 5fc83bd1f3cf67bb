/*
 * Declares an application-wide message bus topic that announces when the first acceptable project
 * is imported and when the last one has closed.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.messages.Topic

interface AcceptableProjectListener {
    companion object {
        @JvmField
        val TOPIC: Topic<AcceptableProjectListener> =
            Topic.create("Amplicode project imported event", AcceptableProjectListener::class.java)

        @JvmStatic
        fun syncPublisher(): AcceptableProjectListener = application.messageBus
            .syncPublisher(TOPIC)
    }

    fun firstAcceptableProjectImported(project: Project)

    fun allAcceptableProjectsClosed()
}
