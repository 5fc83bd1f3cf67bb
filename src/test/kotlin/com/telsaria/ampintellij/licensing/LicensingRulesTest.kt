/*
 * Checks the rules the licensing jobs rely on, mostly by calling services directly rather than
 * running jobs. The rules covered are date parsing and expiry, the licence key format, the
 * concurrent-usage mode, free uses per place, rejection of unsigned subscription content, request
 * error messages, activation notifications, and the round trip of a usage report. Tests that need
 * services run inside LicensingHost().use, so the host and server are closed and the URL property
 * is cleared even when an assertion fails.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.notification.NotificationType
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.io.FileUtil
import com.telsaria.ampintellij.licensing.api.LsRequestError
import com.telsaria.ampintellij.licensing.api.LsService
import com.telsaria.ampintellij.licensing.lc.ActivationResult
import com.telsaria.ampintellij.licensing.lc.SubscriptionFileError
import com.telsaria.ampintellij.licensing.sm.ConcurrentUsage
import com.telsaria.ampintellij.licensing.sm.ConcurrentUsageTrackingMode
import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import com.telsaria.ampintellij.licensing.sm.getMode
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.telsaria.ampintellij.licensing.su.licensePostActivationEvent
import com.telsaria.ampintellij.licensing.um.LicenseInfoMessage
import com.telsaria.ampintellij.licensing.um.StudioLicenseState
import com.telsaria.ampintellij.licensing.um.UniqueComputerId
import licenseserver.LicenseServerStandIn
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.net.ServerSocket
import java.time.LocalDate
import java.util.Calendar

/** The rules the licensing jobs rest on. */
class LicensingRulesTest {
    /**
     * Builds a Date fromToday days from now through its ISO text, so it passes through the same
     * parseDate as subscription dates; for example, days(-3) is three days ago.
     */
    private fun days(fromToday: Long) = SubscriptionDateUtils.parseDate(LocalDate.now().plusDays(fromToday).toString())!!

    @Test
    fun `the end date counts as a whole day, and remaining days are whole days`() {
        val end = Calendar.getInstance().apply { time = SubscriptionDateUtils.parseDate("2030-01-31")!! }
        // Calendar months start at 0, so January is 0; the parsed end date is set to 23:59:59 of
        // its day.
        assertEquals(listOf(2030, 0, 31, 23, 59, 59), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { end[it] })
        assertNull(SubscriptionDateUtils.parseDate("31.01.2030"))
        // Past days and today give 0 rather than a negative count: -3 and 0 map to 0, 1 maps to 1,
        // and 10 maps to 10.
        assertEquals(listOf(0L, 0L, 1L, 10L), listOf(-3L, 0L, 1L, 10L).map { SubscriptionDateUtils.getRemainingDays(days(it)) })
        // the last day already counts as expired; text that is no date never expires
        assertTrue(SubscriptionDateUtils.isExpired(days(0)))
        assertFalse(SubscriptionDateUtils.isExpired(days(1)))
        assertFalse(SubscriptionDateUtils.isExpired(null as String?))
        assertFalse(SubscriptionDateUtils.isExpired("soon"))
    }

    @Test
    fun `licence keys are dash-joined groups whose first group is the licence number`() {
        // Whitespace around the key is accepted; a single group, or a space inside a group, is
        // not.
        assertTrue(SidUtils.hasValidFormat(" AB12-CD34-EF56 "))
        assertFalse(SidUtils.hasValidFormat("AB12"))
        assertFalse(SidUtils.hasValidFormat("AB12-CD 34"))
        assertEquals("AB12", SidUtils.licenseNo("AB12-CD34-EF56"))
        // Only the first group stays readable; here each later four-character group becomes ****.
        assertEquals("AB12-****-****", SidUtils.hidePass("AB12-CD34-EF56"))
    }

    @Test
    fun `the concurrent-usage mode never drops below a warning`() {
        // Unknown text falls back to Warn rather than Off, and the mode in effect here is Warn as
        // well.
        assertEquals(ConcurrentUsageTrackingMode.Off, "off".getMode())
        assertEquals(ConcurrentUsageTrackingMode.Warn, "unknown".getMode())
        assertEquals(ConcurrentUsageTrackingMode.Warn, ConcurrentUsage.getMode())
    }

    @Test
    fun `free uses are counted per place, three each, and never for other places`() {
        // An empty config directory makes the DTO count start at zero for this run.
        FileUtil.delete(File(PathManager.getConfigPath()))
        LicensingHost().use {
            repeat(3) {
                assertTrue(PftService.isAvailable(PremPlace.DTO))
                PftService.update(PremPlace.DTO)
            }
            assertFalse(PftService.isAvailable(PremPlace.DTO))
            assertTrue(PftService.isAvailable(PremPlace.DELEGATE))
            // OTHER offers no free use at all, even though it has never been used.
            assertFalse(PftService.isAvailable(PremPlace.OTHER))
        }
        // the counts are kept: a new session finds the place used up
        LicensingHost().use { assertFalse(PftService.isAvailable(PremPlace.DTO)) }
    }

    @Test
    fun `no key or file content passes the licence check`() = LicensingHost().use {
        val manager = SubscriptionManager.getInstance()
        assertEquals(SubscriptionFileError.FILE_NOT_FOUND, manager.checkSubscriptionInfoFile())
        // An empty key is refused, and nothing is stored.
        assertEquals(ActivationResult.ACTIVATION_FAILED, manager.activateSif(""))
        // well-formed content of the right length that is not signed for this key is not stored
        assertEquals(ActivationResult.ACTIVATION_FAILED, manager.activateSif("A".repeat(354)))
        assertEquals(SubscriptionFileError.FILE_NOT_FOUND, manager.checkSubscriptionInfoFile())
        assertFalse(SubscriptionUtils.hasLicense())
        assertFalse(SubscriptionUtils.hasActiveLicense())
        // current may be null; comparing with == true treats a missing provider as having no
        // active licence.
        assertFalse(ExtendedLicenseProvider.current?.hasActiveLicense() == true)
    }

    @Test
    fun `server failures become request errors with their own messages`() = LicensingHost().use {
        // The server refuses with status 403, and the code appears in the error message.
        val refused = assertThrows(LsRequestError::class.java) { LsService.getInstance().requestToLsBlocking { it.checkTrialAvailable("lid", null, null) } }
        assertEquals("Server returned 403 code.", refused.message)
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the next request meets a refused connection.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Changing the property after the host has opened still redirects the next request, as the
        // ConnectException cause shows.
        System.setProperty(LicenseServerStandIn.URL_PROPERTY, "http://127.0.0.1:$closedPort")
        val unreachable = assertThrows(LsRequestError::class.java) { LsService.getInstance().requestToLsBlocking { it.getLicenseInfo("AB12-CD34", "lid") } }
        assertTrue(unreachable.message!!.startsWith("Unknown error. Reason:\n"), unreachable.message)
        assertTrue(unreachable.cause is java.net.ConnectException)
    }

    @Test
    fun `each activation failure has its notification`() = LicensingHost().use {
        // Three events: an invalid subscription, a trial with no result, and an unresponsive
        // server with showNotification set to false. Only the first two notify, so the list has
        // two entries.
        licensePostActivationEvent(ActivationResult.INVALID_SUBSCRIPTION, it.host.project)
        licensePostActivationEvent(null, it.host.project, trial = true)
        licensePostActivationEvent(ActivationResult.SERVER_NOT_RESPOND, it.host.project, showNotification = false)
        assertEquals(
            listOf("Warning: The subscription is not valid: it is expired, banned or not meant for this IDE.", "Subscription activation failed: Unknown error"),
            it.notifications.map { n -> "${n.title}: ${n.content}" },
        )
        assertTrue(it.notifications.all { n -> n.type == NotificationType.WARNING })
    }

    @Test
    fun `a usage report reads back only when it is intact`() = LicensingHost().use {
        // The location id passed in equals the computer's unique id, which the report exposes as
        // lid.
        val report = LicenseInfoMessage("AB12-CD34", SubscriptionManager.getInstance().locationId, 1L, StudioLicenseState.Limited, "ws-1", "ann")
        assertEquals(UniqueComputerId.value, report.lid)
        assertEquals(report, LicenseInfoMessage.from(report.serialized))
        // A copy resized to 40 elements no longer reads back; from then returns the shared NULL
        // instance instead of throwing.
        assertSame(LicenseInfoMessage.NULL, LicenseInfoMessage.from(report.serialized.copyOf(40)))
        // a report without a licence is of no use to the receiver
        assertSame(LicenseInfoMessage.NULL, LicenseInfoMessage.from(LicenseInfoMessage(null, "lid", 1L, StudioLicenseState.Default).serialized))
    }
}
