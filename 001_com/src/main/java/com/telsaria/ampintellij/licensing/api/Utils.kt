/*
 * Extension helpers that read a request's response stream as UTF-8, either as plain text or as
 * JSON that Gson maps to the reified type T, closing the stream when done.
 */
package com.telsaria.ampintellij.licensing.api

import com.google.gson.Gson
import com.intellij.util.io.HttpRequests
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

internal fun HttpRequests.Request.parseTextResponse(): String =
    inputStream.use {
        InputStreamReader(it, StandardCharsets.UTF_8).readText()
    }

internal inline fun <reified T> HttpRequests.Request.parseJsonResponse(gson: Gson = Gson()): T =
    inputStream.use {
        gson.fromJson(InputStreamReader(it, StandardCharsets.UTF_8), T::class.java)
    }
