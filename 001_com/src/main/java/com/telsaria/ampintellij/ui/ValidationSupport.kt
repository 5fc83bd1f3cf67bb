/*
 * Polls a validation callback every 300 ms, from startValidation until stopValidation, on an Alarm
 * tied to the parent disposable, and sends messages not bound to a component to an error-text
 * sink.
 */
package com.telsaria.ampintellij.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.Alarm

class ValidationSupport(
    private val validateAll: () -> List<ValidationInfo>,
    private val setErrorText: (String?) -> Unit,
    private val parentDisposable: Disposable
) {
    private val alarm: Alarm = Alarm(parentDisposable)
    private var validationRunning = false

    fun startValidation() {
        // Repeated starts are ignored, so only one self-rescheduling chain runs at a time.
        if (validationRunning) return
        validationRunning = true

        alarm.cancelAllRequests()
        alarm.addRequest({ doValidation() }, 300)
    }

    private fun doValidation() {
        if (alarm.isDisposed || !validationRunning) return

        val infos = validateAll()
        // Component-bound messages never reach the sink, and if every message is bound the text is
        // cleared; with several unbound messages each overwrites the previous, so the last one
        // stays.
        if (infos.none { it.component == null }) {
            setErrorText(null)
        } else {
            infos.forEach {
                if (it.component == null) {
                    setErrorText(it.message)
                }
            }
        }

        alarm.addRequest({ doValidation() }, 300)
    }

    fun stopValidation() {
        if (!validationRunning) return
        validationRunning = false

        alarm.cancelAllRequests()
    }

    fun hasErrors(): Boolean = validateAll().isNotEmpty()
}
