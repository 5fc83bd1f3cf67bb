/*
 * Defines a message-bus listener that is told when a value is set on an inspector model item;
 * subscribers connect through TOPIC.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.util.messages.Topic

import kotlin.jvm.JvmField

interface InspectorItemListener {
    fun onSetValue(item: InspectorModelItem<*, *>)

    companion object {
        // @JvmField exposes TOPIC as a static field, so Java code can read it without going
        // through Companion.
        @JvmField
        val TOPIC: Topic<InspectorItemListener> =
            Topic.create("Inspector Item Listener", InspectorItemListener::class.java)
    }
}
