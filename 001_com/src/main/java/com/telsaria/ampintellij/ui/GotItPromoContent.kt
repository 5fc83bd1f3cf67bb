/*
 * Sealed, so all implementations live in this module and package; the width may be null.
 */
package com.telsaria.ampintellij.ui

sealed interface GotItPromoContent {
    fun getWidth(): Int?
}
