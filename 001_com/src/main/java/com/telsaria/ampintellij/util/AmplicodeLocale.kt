/*
 * Provides a shared Locale built from the ru-RU language tag.
 */
package com.telsaria.ampintellij.util

import java.util.Locale

object AmplicodeLocale {
    val RU = Locale.forLanguageTag("ru-RU")
}
