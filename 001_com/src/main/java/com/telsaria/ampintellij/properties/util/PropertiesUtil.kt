/*
 * Maps between dotted property keys and lower-camel field names, and treats a property source as
 * main when its file's name without extension is application.
 */
package com.telsaria.ampintellij.properties.util

import com.google.common.base.CaseFormat
import com.telsaria.ampintellij.properties.PropertySource
import com.telsaria.ampintellij.properties.SpringProperty
import com.telsaria.ampintellij.util.convertCase

object PropertiesUtil {

    fun PropertySource.isMain() = file?.virtualFile?.nameWithoutExtension == "application"

    fun SpringProperty.toFieldName() = toFieldName(key)

    fun String.toPropertyKey(): String = convertCase(this, CaseFormat.LOWER_CAMEL, CaseFormat.LOWER_UNDERSCORE)
        ?.replace('_', '.') ?: this

    /**
     * Every non-word character, such as a dot or dash, becomes an underscore first, so
     * "server.port" is converted as "server_port"; a null conversion falls back to the key with
     * only its dots removed.
     */
    fun toFieldName(propertyKey: String): String =
        propertyKey
            .replace("\\W".toRegex(), "_")
            .let { convertCase(it, CaseFormat.LOWER_UNDERSCORE, CaseFormat.LOWER_CAMEL) ?: propertyKey.replace(".", "") }

}
