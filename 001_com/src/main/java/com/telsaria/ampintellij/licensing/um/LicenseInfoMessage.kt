/*
 * Packs a license snapshot (subscription id, lid, app start time, license state, host and user)
 * into encrypted, serialized bytes and rebuilds one from such bytes. The constructor fills a
 * string-keyed map, encrypts it through MessageEncryption and serializes the result right away, so
 * every instance pays that cost, NULL included. The state goes into the map as its enum name. from
 * runs the steps in reverse and falls back to NULL on any failure.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.sm.SubsLog
import com.intellij.openapi.diagnostic.thisLogger
import java.io.Serializable
import javax.crypto.SealedObject
import org.apache.commons.lang3.SerializationUtils
import org.apache.commons.lang3.exception.ExceptionUtils

data class LicenseInfoMessage(
    val sid: String? = null,
    val lid: String? = null,
    private val appStartTime: Long? = null,
    val state: StudioLicenseState? = null,
    private val host: String? = null,
    val user: String? = null,
) {
    val data = mapOf(
        SID to sid,
        LID to lid,
        APP_START_TIME to appStartTime,
        STATE to state?.name,
        HOST to host,
        USER to user
    )

    /**
     * The cast needs the map to be Serializable at runtime; if it is not, construction throws
     * ClassCastException.
     */
    val serialized: ByteArray = SerializationUtils.serialize(MessageEncryption.encrypt(data as Serializable))

    companion object {
        private const val SID = "sid"
        private const val LID = "machine"
        private const val APP_START_TIME = "appStartTime"
        private const val STATE = "state"
        private const val HOST = "host"
        private const val USER = "user"

        private fun logError(e: Exception) {
            if (SubsLog.isEnabled) {
                thisLogger().warn(ExceptionUtils.getStackTrace(e))
            }
        }

        @JvmField
        val NULL = LicenseInfoMessage()

        @JvmStatic
        fun from(bytes: ByteArray): LicenseInfoMessage {
            try {
                val params = MessageEncryption.decrypt(SerializationUtils.deserialize<SealedObject>(bytes)) as Map<String, *>
                val state = params[STATE] as String?
                val sid = params[SID] as String?
                val lid = params[LID] as String?
                if (sid.isNullOrBlank() || lid.isNullOrBlank() || state.isNullOrBlank()) {
                    throw IllegalArgumentException("Transport params are not valid")
                }
                // A value stored with another type, such as an Int start time, throws
                // ClassCastException here, and the catch turns it into NULL.
                val appStartTime = params[APP_START_TIME] as Long?
                val host = params[HOST] as String?
                val user = params[USER] as String?
                return LicenseInfoMessage(
                        sid,
                        lid,
                        appStartTime,
                        StudioLicenseState.valueOf(state),
                        host,
                        user
                )
            } catch (e: Exception) {
                // The failure is logged only when SubsLog is enabled; callers just get NULL, whose
                // fields are all null.
                logError(RuntimeException("Subscription mechanism error", e))
            }
            return NULL
        }
    }
}
