package com.telsaria.ampintellij.util

import com.intellij.DynamicBundle
import java.util.Locale

/**
 * Null or English returns the string unchanged; otherwise the locale goes before the first dot,
 * e.g. "msg.properties" with German gives "msg_de.properties".
 */
fun String.toLocale(locale: Locale?) =
    if (locale == null || locale == Locale.ENGLISH) this
    else with(split('.', limit = 2)) {
        if(size == 1) this[0] + "_$locale"
        else this[0] + "_$locale." + this[1]
    }

/**
 * Appends the current Locale to the first segment, if it is among the available additional locales.
 * Otherwise returns the unmodified string.
 */
fun String.toCurrentLocale(vararg availableAdditionalLocales: Locale) =
    DynamicBundle.getLocale().let { locale ->
        toLocale(if (availableAdditionalLocales.contains(locale)) locale else null)
    }
