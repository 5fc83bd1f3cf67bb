// Stand-in for PropertiesComponent members that the stripped core lacks.
package com.intellij.ide.util

fun PropertiesComponent.isTrueValue(name: String): Boolean = getBoolean(name, false)

fun PropertiesComponent.setValue(name: String, value: Boolean) = setValue(name, value, false)
