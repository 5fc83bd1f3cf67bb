// Stand-in for the platform's PropertiesComponentImpl: the stored key/value pairs of a project or the application, here kept in memory.
package com.intellij.ide.util

import java.util.concurrent.ConcurrentHashMap

class PropertiesComponentImpl : PropertiesComponent() {
    private val values = ConcurrentHashMap<String, String>()

    override fun getValue(name: String): String? = values[name]

    override fun setValue(name: String, value: Boolean, defaultValue: Boolean) {
        if (value == defaultValue) values.remove(name) else values[name] = value.toString()
    }
}
