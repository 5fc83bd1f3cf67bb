/*
 * Exposes a value stored under a Key in a UserDataHolder as a Kotlin delegated property.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun<T: UserDataHolder, V> T.userDataValue(key: Key<V>, defaultValue: V): ReadWriteProperty<Any, V> {
    return object : ReadWriteProperty<Any, V> {
        /**
         * A missing or null stored value reads as defaultValue.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): V = getUserData(key) ?: defaultValue

        override fun setValue(thisRef: Any, property: KProperty<*>, value: V) {
            putUserData(key, value)
        }
    }
}
