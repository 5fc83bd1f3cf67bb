// Stand-in for JCEF's CefLifeSpanHandlerAdapter: asked before a popup opens.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public abstract class CefLifeSpanHandlerAdapter {
    /** Returns true to cancel the popup. */
    public boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName) {
        return false;
    }
}
