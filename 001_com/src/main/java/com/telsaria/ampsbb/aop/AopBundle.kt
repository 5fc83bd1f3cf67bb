package com.telsaria.ampsbb.aop

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.AopBundle"

/**
 * Texts of the AspectJ pointcut language: file type, language and annotator messages.
 */
object AopBundle : DynamicBundle(AopBundle::class.java, BUNDLE) {

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
        getMessage(key, *params)
}
