// Stand-in for the platform's ServiceEventListener: the Services view's topic for changes of its contributors' services.
package com.intellij.execution.services

import com.intellij.util.messages.Topic

fun interface ServiceEventListener {
    fun handle(event: ServiceEvent)

    companion object {
        @JvmField
        val TOPIC: Topic<ServiceEventListener> = Topic(ServiceEventListener::class.java, Topic.BroadcastDirection.TO_DIRECT_CHILDREN)
    }
}
