/*
 * Periodically broadcasts a serialized license info message over UDP to the broadcast address of
 * every non-loopback network interface that is up. initSender starts a single-thread scheduled
 * executor that runs sendConcurrentInfo at once and then 60 seconds after each run finishes.
 * shutdownSender stops that executor, and a later initSender builds a new one. Each send opens its
 * own socket for each address, and network failures are logged as warnings instead of being
 * thrown.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.sm.SubsLog
import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.exception.ExceptionUtils

@Service
class UBSender {

    private var senderExecutorService: ScheduledExecutorService? = null

    fun initSender() {
        // A new executor is created only when none exists or the previous one was shut down, so
        // repeated calls never schedule a second concurrent sender.
        if (senderExecutorService == null || senderExecutorService!!.isShutdown || senderExecutorService!!.isTerminated) {
            debug("Schedule sending license info messages")
            senderExecutorService = Executors.newSingleThreadScheduledExecutor()
            senderExecutorService?.scheduleWithFixedDelay(
                { sendConcurrentInfo() }, 0, BROADCAST_INTERVAL_SEC, TimeUnit.SECONDS)
        }
    }

    fun shutdownSender() {
        // shutdownNow interrupts a send in progress; the field keeps the dead executor so
        // initSender can detect isShutdown and replace it.
        senderExecutorService?.shutdownNow()
    }

    /**
     * Synchronized so a scheduled run and a direct caller never broadcast at the same time.
     */
    @Synchronized
    fun sendConcurrentInfo() {
        // A null message from the factory skips the whole round without sending anything.
        val licenseInfo = LicenseInfoMessageFactory.createLicenseInfo() ?: return
        if (SubsLog.isEnabled) {
            logger<UBSender>().debug("Sending license info message: $licenseInfo")
        }
        val sendData = licenseInfo.serialized
        val broadcastAddrList = getBroadcastAddresses()
        for (addr in broadcastAddrList) {
            try {
                // use closes the socket even when send throws, and a failure on one address is
                // logged while the loop moves on to the next.
                DatagramSocket().use { socket ->
                    socket.broadcast = true
                    socket.send(DatagramPacket(sendData, sendData.size, addr, PORT))
                }
            } catch (e: IOException) {
                logError(e)
            }
        }
    }

    private fun getBroadcastAddresses(): Set<InetAddress> {
        // Insertion-ordered set, so a broadcast address reported by several interfaces is sent to
        // only once.
        val result: MutableSet<InetAddress> = LinkedHashSet()
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement() ?: continue
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue
                }
                // Addresses without a broadcast address, such as IPv6 ones, yield null and are
                // dropped by the second filter.
                result.addAll(networkInterface.interfaceAddresses
                    .filterNotNull()
                    .map { it.broadcast }
                    .filterNotNull()
                )
            }
        } catch (e: SocketException) {
            // On enumeration failure the addresses gathered so far are still returned, possibly
            // none.
            logError(e)
        }
        return result
    }

    private fun logError(e: Exception) {
        subsLog { warn(ExceptionUtils.getStackTrace(e)) }
    }

    private fun debug(msg: String) {
        subsLog { debug(msg) }
    }

    companion object {
        internal const val PORT = 8732
        private const val BROADCAST_INTERVAL_SEC = 60L

        private val subsLog = SubsLoggerDecorator(logger<UBSender>())

        val instance: UBSender
            get() = service()
    }
}
