/*
 * Reports whether subscription logging is on, rereading the system property on each access.
 */
package com.telsaria.ampintellij.licensing.sm

object SubsLog {

    @JvmStatic
    val isEnabled get() = "on" == System.getProperty(SubscriptionManager.STUDIO_SUBS_LOG)
}
