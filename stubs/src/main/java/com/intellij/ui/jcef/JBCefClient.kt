// Stand-in for the platform's JBCefClient: the handlers that a browser asks about its loads, navigations, requests and status.
package com.intellij.ui.jcef

import org.cef.CefClient
import org.cef.browser.CefBrowser
import org.cef.handler.CefDisplayHandlerAdapter
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefRequestHandlerAdapter
import java.util.concurrent.CopyOnWriteArrayList

class JBCefClient {
    val cefClient = CefClient()

    internal val loadHandlers = CopyOnWriteArrayList<CefLoadHandler>()
    internal val displayHandlers = CopyOnWriteArrayList<CefDisplayHandlerAdapter>()
    internal val requestHandlers = CopyOnWriteArrayList<CefRequestHandlerAdapter>()
    internal val lifeSpanHandlers = CopyOnWriteArrayList<CefLifeSpanHandlerAdapter>()

    // A client here serves one browser, so the browser argument only names it.
    fun addLoadHandler(handler: CefLoadHandler, browser: CefBrowser) = apply { loadHandlers += handler }

    fun addDisplayHandler(handler: CefDisplayHandlerAdapter, browser: CefBrowser) = apply { displayHandlers += handler }

    fun addRequestHandler(handler: CefRequestHandlerAdapter, browser: CefBrowser) = apply { requestHandlers += handler }

    fun addLifeSpanHandler(handler: CefLifeSpanHandlerAdapter, browser: CefBrowser) = apply { lifeSpanHandlers += handler }
}
