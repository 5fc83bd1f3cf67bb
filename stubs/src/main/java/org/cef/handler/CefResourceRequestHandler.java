// Stand-in for JCEF's CefResourceRequestHandler: gives the handler that serves a request.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

public interface CefResourceRequestHandler {
    /** Null leaves the request to the browser's own loading. */
    CefResourceHandler getResourceHandler(CefBrowser browser, CefFrame frame, CefRequest request);
}
