/*
 * Picks the project or application PropertiesComponent, derives storage keys and builds enum
 * properties stored by their constant names.
 */
package com.telsaria.ampintellij.util

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project
import kotlin.reflect.KProperty

fun propComponent(project: Project?) =
    project?.let { PropertiesComponent.getInstance(it) } ?: PropertiesComponent.getInstance()

/**
 * An explicit name wins; otherwise the key is the owner's qualified class name plus the property
 * name, e.g. com.x.Foo.mode, and with neither it throws.
 */
fun propName(name: String?, thisRef: Any?, property: KProperty<*>) = name
    ?: (thisRef?.let { "${it::class.qualifiedName}.${property.name}" }
        ?: error("Either name must be specified or the property must belong to a class"))

inline fun <reified T : Enum<T>> propComponentProperty(
    project: Project?,
    defaultValue: T,
) = object : ConvertableStringPropComponentProperty<T>(project, null, defaultValue) {
    override fun convertToString(value: T) = value.name
    override fun convertFromString(str: String) = enumValueOf<T>(str)
}
