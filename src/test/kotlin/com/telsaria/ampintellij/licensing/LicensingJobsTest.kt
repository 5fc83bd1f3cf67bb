/*
 * Runs the licensing jobs through runLicensingJob as a person would, against a LicensingHost whose
 * licence server refuses requests. Each test then checks what was shown: dialogs from the printed
 * list, notifications, and the requests the server refused. Each test calls start() first, so the
 * lateinit ide is set before close() runs after it. Tests that depend on the trial check sent at
 * startup first wait until the server has refused it, so that this refusal does not mix with the
 * requests the test makes itself.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.notification.NotificationType
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.io.FileUtil
import com.telsaria.ampintellij.licensing.events.SubscriptionActivatedListener
import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampintellij.licensing.um.LicenseInfoMessageFactory
import example.runLicensingJob
import example.waitForUi
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import javax.swing.SwingUtilities

/** The licensing jobs as a person starts them in the IDE stand-in, against the refusing licence server stand-in. */
class LicensingJobsTest {
    /**
     * Set only by start(); if a test never calls it, close() throws because the property is
     * uninitialised.
     */
    private lateinit var ide: LicensingHost

    private fun start(): LicensingHost = LicensingHost().also { ide = it }

    @AfterEach
    fun close() = ide.close()

    @Test
    fun `subscription info without a licence opens the activation dialog`() {
        start().host.runLicensingJob(listOf("info"), ide.answers)
        assertTrue(ide.dialogs().single().startsWith("dialog \"Activate Subscription\""), ide.dialogs().toString())
    }

    @Test
    fun `activation checks the key, and the server's refusal is reported`() {
        start()
        // An empty key, a malformed key and a well-formed key, in that order. Only the well-formed
        // one reaches the server, so exactly one licence request is refused and exactly one
        // notification follows.
        for (key in listOf("", "abc", "AB12-CD34-EF56")) ide.host.runLicensingJob(listOf("activate", key), ide.answers)
        val afterActivate = ide.dialogs().filter { "after Activate" in it }
        assertTrue("License key must not be empty" in afterActivate[0], afterActivate[0])
        assertTrue("License key is not valid" in afterActivate[1], afterActivate[1])
        // The well-formed key passes the format check, so its dialog names neither format error.
        assertTrue("must not be empty" !in afterActivate[2] && "not valid" !in afterActivate[2], afterActivate[2])
        assertEquals(listOf("POST /license/info"), ide.server.refused.filter { it.startsWith("POST /license") })
        val notice = ide.notifications.single()
        assertEquals(NotificationType.WARNING, notice.type)
        assertEquals("Subscription activation failed", notice.title)
        assertTrue(notice.content.startsWith("The license server does not respond"), notice.content)
    }

    @Test
    fun `trial request from the dialog ends in the server's refusal`() {
        // The startup trial check is awaited and then cleared, so afterwards the refused list
        // holds only the one request made by the trial job.
        start().awaitRefused("POST /trial/check")
        ide.server.refused.clear()
        ide.host.runLicensingJob(listOf("trial", "dev@shop.example"), ide.answers)
        assertEquals(listOf("POST /trial/check"), ide.server.refused)
        assertTrue(ide.dialogs().any { it.startsWith("dialog \"Trial Activation Error\": Server returned 403 code.") }, ide.dialogs().toString())
    }

    @Test
    fun `opening the first acceptable project requests a trial, which is refused`() {
        start().awaitRefused("POST /trial/check")
        waitForUi()
        // a refused check rules nothing out: the trial stays offered, and nothing is shown
        assertTrue(LicensingConfigState.getInstance().trialAvailable)
        assertTrue(ide.dialogs().isEmpty() && ide.notifications.isEmpty())
        // closing the last acceptable project is announced too
        var allClosed = false
        // The flag is read right after closeProject returns, so the announcement has to be
        // delivered before that call ends.
        ide.host.appEnvironment.application.messageBus.connect(ide.host).subscribe(AcceptableProjectListener.TOPIC, object : AcceptableProjectListener {
            override fun firstAcceptableProjectImported(project: com.intellij.openapi.project.Project) {}
            override fun allAcceptableProjectsClosed() {
                allClosed = true
            }
        })
        ide.host.closeProject()
        assertTrue(allClosed)
    }

    @Test
    fun `a paid place is free three times, then the paid functionality dialog opens`() {
        // Deleting the config directory before the host starts clears free-use counts kept from
        // earlier sessions, so CRUD starts with all its free uses.
        FileUtil.delete(File(PathManager.getConfigPath()))
        start()
        var used = 0
        repeat(4) {
            // Each call runs on the Swing thread, as an IDE action would. Calls one to three run
            // the block and count a use. The fourth finds CRUD used up, skips the block and opens
            // the paid-functionality dialog, so used ends at 3.
            SwingUtilities.invokeAndWait {
                PftService.runPremContext(ide.host.project, PremPlace.CRUD) {
                    used++
                    PftService.update(PremPlace.CRUD)
                }
            }
            waitForUi()
        }
        assertEquals(3, used)
        assertTrue(ide.dialogs().single().contains("Pro features | This feature is part of the paid subscription."), ide.dialogs().toString())
    }

    @Test
    fun `subscription notices become the dialogs the handler builds`() {
        start()
        // Each notice is split on spaces into job arguments; for example "expiring 5 trial"
        // becomes notice, expiring, 5, trial. The two identical concurrent-server notices yield
        // five notices but four dialogs.
        for (notice in listOf("expiring 0", "expiring 5 trial", "banned", "concurrent-server AB12", "concurrent-server AB12")) {
            ide.host.runLicensingJob(listOf("notice") + notice.split(" "), ide.answers)
        }
        val dialogs = ide.dialogs()
        assertTrue(dialogs[0].startsWith("dialog \"Subscription Expires Soon\": Your subscription expires today.") && dialogs[0].endsWith("[OK]"), dialogs[0])
        assertTrue(dialogs[1].contains("expires in 5 days.") && dialogs[1].endsWith("[Buy] | [Prolong trial]"), dialogs[1])
        assertTrue(dialogs[2].startsWith("dialog \"Subscription\": Your subscription has been blocked."), dialogs[2])
        assertTrue(dialogs[3].startsWith("dialog \"License Used Concurrently\": License AB12 is in use"), dialogs[3])
        // the concurrent-usage warning is shown once
        assertEquals(4, dialogs.size, dialogs.toString())
    }

    @Test
    fun `a refused activation starts no usage reporting, and no report is built`() {
        start().awaitRefused("POST /trial/check")
        var activated = false
        ide.host.appEnvironment.application.messageBus.connect(ide.host)
            .subscribe(SubscriptionActivatedListener.SUBSCRIPTION_ACTIVATED_TOPIC, SubscriptionActivatedListener { activated = true })
        ide.host.runLicensingJob(listOf("activate", "AB12-CD34-EF56"), ide.answers)
        ide.host.runLicensingJob(listOf("usage"), ide.answers)
        assertTrue(!activated)
        // With the activation refused there is no licence to report, so createLicenseInfo returns
        // null.
        assertNull(LicenseInfoMessageFactory.createLicenseInfo())
    }
}
