package com.telsaria.ampintellij.properties

import com.telsaria.ampintellij.util.write

/**
 * A null source and a missing key both fall back to defaultValue.
 */
fun PropertySource?.getOrDefault(key: String, defaultValue: String): String {
    return this?.getPropertyValue(key) ?: defaultValue
}

fun PropertySource.updateOrDeleteProperty(
    key: String,
    value: String?,
    writeDefault: Boolean = false,
    defaultValue: String? = null
) {
    // Nothing to write when the property is absent and the value equals the default
    if (!writeDefault && findProperty(key) == null && value == defaultValue) {
        return
    }
    updateOrDeleteProperty(key) { value }
}

/**
 * A null or blank value deletes the property instead of writing an empty entry.
 */
fun PropertySource.updateOrDeleteProperty(key: String, valueHolder: () -> Any?) {
    val value = valueHolder()?.toString()
    project.write {
        if (!value.isNullOrBlank()) {
            setProperty(key, value)
        } else {
            findProperty(key)?.delete()
        }
    }
}

fun PropertySource.updatePropertyIfNotExists(key: String, valueHolder: () -> Any?) {
    val property = findProperty(key)
    // Only acts when the key is missing or has no value, so an existing value is never
    // overwritten.
    if (property?.value == null) {
        val value = valueHolder()?.toString()
        project.write {
            if (!value.isNullOrBlank()) {
                createProperty(key, value)
            } else {
                // A blank value removes a key that exists without a value.
                property?.delete()
            }
        }
    }
}
