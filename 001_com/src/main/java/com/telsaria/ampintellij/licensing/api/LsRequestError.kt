package com.telsaria.ampintellij.licensing.api

import java.io.IOException

/**
 * A failed licence server request. It is an IOException, so activation reports it as the server
 * not responding.
 */
class LsRequestError(message: String, cause: Throwable? = null) : IOException(message, cause)
