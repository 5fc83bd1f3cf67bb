/*
 * Sealed OAuth error base; subclasses must share its package and module.
 */
package com.telsaria.ampintellij.util

sealed class OAuthException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
