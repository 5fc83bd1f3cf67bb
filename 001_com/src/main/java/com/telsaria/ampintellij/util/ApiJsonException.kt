/*
 * API exception for JSON errors; message and cause must be passed.
 */
package com.telsaria.ampintellij.util

class ApiJsonException(message: String?, cause: Throwable?) : ApiException(message, cause)
