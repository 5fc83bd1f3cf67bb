/*
 * Looks up the Docker tools' texts in the messages.DockerSpringBundle resource bundle and fills
 * each one in with its parameters.
 */
package com.telsaria.ampsbb.docker

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.DockerSpringBundle"

/**
 * Texts of the Docker tools: compose actions.
 */
object DockerSpringBundle : DynamicBundle(DockerSpringBundle::class.java, BUNDLE) {

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
        getMessage(key, *params)
}
