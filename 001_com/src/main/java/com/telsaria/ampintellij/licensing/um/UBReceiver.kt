/*
 * Listens on UBSender's UDP port on a daemon thread and turns each decoded message that has this
 * computer's licence key but another location id into a concurrent usage event. initReceiver and
 * stopReceiver are synchronized on the service and share the socket field. Closing the socket in
 * stopReceiver makes the blocked receive throw, which ends the thread.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseLocalUsageEvent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException

/**
 * Receives the licence usage messages UBSender broadcasts. A message of the same licence from
 * another computer is posted as a local concurrent usage event.
 */
@Service
class UBReceiver {
    private var socket: DatagramSocket? = null

    @Synchronized
    fun initReceiver() {
        if (socket != null) return
        val socket = try {
            DatagramSocket(null).apply {
                // Address reuse only takes effect when set before binding, which is why the socket
                // is created unbound with a null address and bound afterwards.
                reuseAddress = true
                bind(InetSocketAddress(UBSender.PORT))
            }
        } catch (e: SocketException) {
            subsLog { warn("Cannot receive license info messages", e) }
            return
        }
        this.socket = socket
        Thread({ receive(socket) }, "License info receiver").apply { isDaemon = true }.start()
    }

    @Synchronized
    fun stopReceiver() {
        socket?.close()
        socket = null
    }

    private fun receive(socket: DatagramSocket) {
        // One 64 KiB buffer is reused for every packet. Only the received length is copied out
        // before decoding, since the next receive overwrites the buffer.
        val buffer = ByteArray(64 * 1024)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: SocketException) {
                return
            }
            onMessage(LicenseInfoMessage.from(packet.data.copyOf(packet.length)), packet)
        }
    }

    private fun onMessage(message: LicenseInfoMessage, packet: DatagramPacket) {
        if (message == LicenseInfoMessage.NULL) return
        val own = LicenseInfoMessageFactory.createLicenseInfo() ?: return
        // Only the same licence on another computer is a conflict.
        if (message.sid == own.sid && message.lid != own.lid) {
            ConcurrentLicenseLocalUsageEvent(packet.address.hostName, packet.address.hostAddress, message).post()
        }
    }

    companion object {
        private val subsLog = SubsLoggerDecorator(logger<UBReceiver>())

        val instance: UBReceiver
            get() = service()
    }
}
