/*
 * Lists the error states that a subscription file check can report, NO_ERROR included.
 */
package com.telsaria.ampintellij.licensing.lc

enum class SubscriptionFileError {
    NO_ERROR, FILE_NOT_FOUND, INVALID_FILE, SUBSCRIPTION_EXPIRED, SUBSCRIPTION_BANNED,
    TRIAL_SUBSCRIPTION_EXPIRED, FREE_OFFLINE, WRONG_TYPE
}
