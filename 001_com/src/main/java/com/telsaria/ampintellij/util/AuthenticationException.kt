/*
 * API exception for authentication failures; the cause defaults to null.
 */
package com.telsaria.ampintellij.util

class AuthenticationException(message: String?, cause: Throwable? = null) : ApiException(message, cause)
