/*
 * Lets application components react each time a dialog is shown, through a topic on the
 * application message bus.
 */
package com.telsaria.ampintellij.ui.dialog

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.util.messages.Topic

/**
 * Application-level listener notified when a dialog has been shown.
 */
interface HDialogWrapperListener {
    companion object {
        val TOPIC = Topic.create(
            "HDialogWrapperListener",
            HDialogWrapperListener::class.java
        )

        @JvmStatic
        fun syncPublisher() = ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC)
    }

    fun onWasShown(dialog: DialogWrapper, project: Project?)
}
