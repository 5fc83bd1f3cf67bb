package com.telsaria.ampintellij.msg

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

/**
 * NonNls marks this bundle path as text that is never translated.
 */
@NonNls
private const val BUNDLE = "messages.LicensingBundle"

object LicensingResourceBundle {
    private val INSTANCE = DynamicBundle(LicensingResourceBundle::class.java, BUNDLE)

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
        INSTANCE.getMessage(key, *params)

    /**
     * The message without its html and body tags, for components that wrap the text in their own
     * html.
     */
    @JvmStatic
    fun messageWithoutHtml(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
        message(key, *params).replace(Regex("</?(html|body)>"), "")

    /**
     * Appends a colon for field labels, e.g. "State" becomes "State:".
     */
    @JvmStatic
    fun title(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = message(key, *params) + ":"
}
