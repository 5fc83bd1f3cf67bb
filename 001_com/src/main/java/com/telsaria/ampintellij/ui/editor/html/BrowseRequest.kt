package com.telsaria.ampintellij.ui.editor.html

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.network.CefRequest

/** A navigation of the page to url: a followed link (with its request) or a popup. */
class BrowseRequest(
    val browser: CefBrowser,
    val frame: CefFrame,
    val url: String,
    val request: CefRequest? = null
) {
    constructor(browser: CefBrowser, frame: CefFrame, request: CefRequest) : this(browser, frame, request.url, request)
}
