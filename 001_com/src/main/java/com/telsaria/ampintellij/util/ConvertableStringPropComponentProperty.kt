/*
 * Property delegate that stores a typed value as a string in a properties component, under the key
 * from propName. A read returns defaultValue when nothing is stored or when convertFromString
 * throws anything. A write converts the value and passes the default's string form along with it.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.project.Project
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ConvertableStringPropComponentProperty<T>(
    private val project: Project?,
    private val name: String?,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    /**
     * Converted lazily, once, on the first write.
     */
    private val defaultToStringValue by lazy { convertToString(defaultValue) }

    abstract fun convertToString(value: T): String
    abstract fun convertFromString(str: String): T

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val value =
            propComponent(project).getValue(propName(name, thisRef, property))
                ?: return defaultValue
        return try {
            convertFromString(value)
        } catch (e: Throwable) {
            defaultValue
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val toStringValue = convertToString(value)
        propComponent(project)
            .setValue(
                propName(name, thisRef, property),
                toStringValue,
                defaultToStringValue
            )
    }
}
