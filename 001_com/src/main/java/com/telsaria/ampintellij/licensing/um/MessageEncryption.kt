package com.telsaria.ampintellij.licensing.um

import java.io.Serializable
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SealedObject
import javax.crypto.spec.SecretKeySpec

/**
 * Seals the licence usage messages that instances of the plug-in broadcast to each other, with a
 * key all instances share.
 */
internal object MessageEncryption {
    private const val ALGORITHM = "AES"

    private val key = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest("licence usage broadcast".toByteArray()).copyOf(16), ALGORITHM
    )

    fun encrypt(data: Serializable): SealedObject =
        SealedObject(data, Cipher.getInstance(ALGORITHM).apply { init(Cipher.ENCRYPT_MODE, key) })

    fun decrypt(sealed: SealedObject): Any = sealed.getObject(key)
}
