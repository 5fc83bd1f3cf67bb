// Stand-in for the platform's ServiceEvent: a change of one Services view contributor's services.
package com.intellij.execution.services

class ServiceEvent private constructor(private val type: EventType, val contributorClass: Class<*>) {
    enum class EventType { RESET }

    override fun toString() = "$type ${contributorClass.name}"

    companion object {
        /** All of the contributor's services are to be read again. */
        @JvmStatic
        fun createResetEvent(contributorClass: Class<*>): ServiceEvent = ServiceEvent(EventType.RESET, contributorClass)
    }
}
