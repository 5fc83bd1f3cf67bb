/*
 * Sealed base exception for API errors, with optional message and cause.
 */
package com.telsaria.ampintellij.util

sealed class ApiException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
