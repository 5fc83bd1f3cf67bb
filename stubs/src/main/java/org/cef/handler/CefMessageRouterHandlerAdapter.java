// Stand-in for JCEF's CefMessageRouterHandlerAdapter: receives the page's JS queries.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;

public abstract class CefMessageRouterHandlerAdapter {
    /** Returns true when it handles the query and replies through the callback. */
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
                           CefQueryCallback callback) {
        return false;
    }
}
