/*
 * Gives the request generator's texts by key with parameters filled in; @JvmStatic lets Java
 * callers call message on the object.
 */
package com.telsaria.amplicode.connekt

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.ConnektMessageBundle"

/**
 * Texts of the HTTP request generator.
 */
object ConnektMessageBundle : DynamicBundle(ConnektMessageBundle::class.java, BUNDLE) {

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
        getMessage(key, *params)
}
