// Stand-in for JCEF's CefDisplayHandlerAdapter: told of the browser's status messages.
package org.cef.handler;

import org.cef.browser.CefBrowser;

public abstract class CefDisplayHandlerAdapter {
    public void onStatusMessage(CefBrowser browser, String value) {
    }
}
