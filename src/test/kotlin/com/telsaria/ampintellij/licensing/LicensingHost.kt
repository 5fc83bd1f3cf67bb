/*
 * Sets up one session for the licensing tests. The licence server URL property points at a new
 * LicenseServerStandIn, and dialog answers and host output go into one printed list. Notifications
 * are collected from before the project opens. close shuts things down in turn and clears the
 * property.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.util.Disposer
import example.DialogAnswers
import example.IdeHost
import licenseserver.LicenseServerStandIn
import java.io.File

/** The IDE stand-in on a test project, its licence client pointed at a refusing licence server stand-in. */
class LicensingHost : AutoCloseable {
    val server = LicenseServerStandIn()
    /**
     * This list and the notification list are synchronized because the host and the Swing thread
     * add to them while the test thread reads them.
     */
    val printed: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    val answers: DialogAnswers
    val host: IdeHost
    val notifications: MutableList<Notification> = java.util.Collections.synchronizedList(ArrayList())

    init {
        System.setProperty(LicenseServerStandIn.URL_PROPERTY, server.url)
        answers = DialogAnswers { printed.add(it) }
        host = IdeHost(File("src/test/resources/projects/licensing/shop").absoluteFile) { printed.add(it) }
        // Subscribed before open() so that notifications raised while the project opens are
        // recorded too.
        host.appEnvironment.application.messageBus.connect(host).subscribe(Notifications.TOPIC, object : Notifications {
            override fun notify(notification: Notification) {
                notifications.add(notification)
            }
        })
        host.open()
    }

    fun dialogs(): List<String> = printed.filter { it.startsWith("dialog ") }

    /** Waits until the licence server stand-in has refused [request]. */
    fun awaitRefused(request: String) {
        // Polls every 50 ms for at most ten seconds and returns silently on timeout; callers find
        // a missing refusal through their own assertions.
        val end = System.currentTimeMillis() + 10_000
        while (request !in server.refused && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    override fun close() {
        // Queued UI work finishes first; then the dialog answers, the host, the server and the URL
        // property are released in that order.
        example.waitForUi()
        answers.close()
        Disposer.dispose(host)
        server.close()
        System.clearProperty(LicenseServerStandIn.URL_PROPERTY)
    }
}
