/*
 * Lists five process output kinds; the unused inspection is suppressed for it.
 */
package com.telsaria.ampintellij.util

@Suppress("unused")
enum class ProcessOutput {
    ALL,
    SYSTEM,
    OUT,
    ERR,
    UNKNOWN
}
