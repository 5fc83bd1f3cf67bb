/*
 * Tracks how many times each premium feature has been used, storing each count as a credential
 * password in the dedicated password safe. isAvailable reads a count, update increments it and
 * schedules a save, and runPremContext marks one feature as active while its action runs. While a
 * feature is active, other places report available and their use is not counted.
 */
package com.telsaria.ampintellij.licensing.sm

import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.intellij.configurationStore.SettingsSavingComponent
import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.generateServiceName
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

@Service
class PftService(val coroutineScope: CoroutineScope): SettingsSavingComponent {

    /**
     * Set only by the outermost runPremContext call and cleared when it ends; null means no
     * feature is active.
     */
    private val currentPremPlace = AtomicReference<PremPlace?>(null)

    private val passwordSafe = PftPasswordSafe()

    override suspend fun save() = passwordSafe.save()

    private fun getN(key: String): Int? {
        val attrs = createCredentialAttributes(key)
        // A missing entry is created with count 0 and written back, so the first read of a key
        // also writes to the safe.
        val credentials: Credentials = passwordSafe.get(attrs) ?: Credentials(key, 0.toString())
            .also { passwordSafe.set(attrs, it)}
        return credentials.passwordAsString?.toIntOrNull()
    }

    fun isAvailable(place: PremPlace) : Boolean {
        val premPlace = currentPremPlace.get()
        if (premPlace != null && place != premPlace) {
            return true
        }
        return when(place) {
            PremPlace.DTO -> isAvailable("DtoGen")
            PremPlace.DELEGATE -> isAvailable("DelegateGen")
            PremPlace.CRUD ->  isAvailable("RestGen")
            PremPlace.CHANGE_LOG -> isAvailable("ChangeLogGen")
            PremPlace.CONNECT -> isAvailable("ConnectGen")
            PremPlace.OTHER -> false
        }
    }

    /**
     * Counts 0, 1 and 2 are available; 3 or more, or a password that is not an integer, means
     * unavailable.
     */
    private fun isAvailable(key: String) : Boolean {
        val n = getN(key)
        if (n != null) {
            return (n < 3)
        } else {
            return false
        }
    }

    fun update(place: PremPlace) {
        val premPlace = currentPremPlace.get()
        if (premPlace != null && place != premPlace) {
            return
        }
        when(place) {
            PremPlace.DTO -> update("DtoGen")
            PremPlace.DELEGATE -> update("DelegateGen")
            PremPlace.CRUD ->  update("RestGen")
            PremPlace.CHANGE_LOG -> update("ChangeLogGen")
            PremPlace.CONNECT -> update("ConnectGen")
            PremPlace.OTHER -> {} //do nothing
        }
    }

    private fun update(key: String) {
        val n = getN(key)
        if (n == null) return
        // A stored 3 still becomes 4, after which the count stops growing.
        if (n > 3) return
        val nn = n + 1
        val attrs = createCredentialAttributes(key)
        passwordSafe.set(attrs, Credentials(key, nn.toString()))
        // The save runs asynchronously on the service scope, so the disk write can lag the
        // in-memory count.
        coroutineScope.launch {
            save()
        }
    }

    private fun createCredentialAttributes(key: String): CredentialAttributes {
        val pref = byteArrayOf(0x73, 0x70, 0x4B, 0x6C, 0x70, 0x6D, 0x41)
        val ref = pref.reversed().toByteArray()
        // Every key shares one service-name prefix, built from the reversed bytes, so entries
        // differ only by key.
        val serviceName = generateServiceName(String(ref), key)
        return CredentialAttributes(serviceName)
    }

    fun runPremContext(project: Project, place: PremPlace, action: Runnable) {
        // If noNeedToShowDialog returns false, the action does not run at all. The finally block
        // clears the place even when the action throws.
        if (currentPremPlace.get() == null) {
            if (SubscriptionUtils.noNeedToShowDialog(project, place)) {
                try {
                    currentPremPlace.set(place)
                    action.run()
                } finally {
                    currentPremPlace.set(null)
                }
            }
        } else {
            // This is a nested call, so it runs directly with the outer place still active and no
            // second check.
            action.run()
        }
    }

    companion object {

        fun getInstance(): PftService = application.service<PftService>()

        fun isAvailable(place: PremPlace): Boolean {
            return getInstance().isAvailable(place)
        }

        fun update(place: PremPlace) {
            getInstance().update(place)
        }

        fun runPremContext(project: Project, place: PremPlace, action: Runnable) {
            getInstance().runPremContext(project, place, action)
        }

        /**
         * SAM conversion turns the lambda into the Runnable taken by the instance method.
         */
        fun runPremContext(project: Project, place: PremPlace, action: () -> Unit) {
            getInstance().runPremContext(project, place, action)
        }

    }
}
