/*
 * Bundles the JCEF browser, frame, payload string and query callback of one incoming query, for a
 * JsQuery handler.
 */
package com.telsaria.ampintellij.ui.editor.html

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback

class JsQueryRequest(
    val browser: CefBrowser,
    val frame: CefFrame,
    val payload: String,
    val callback: CefQueryCallback
)
