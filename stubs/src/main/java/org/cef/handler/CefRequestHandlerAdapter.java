// Stand-in for JCEF's CefRequestHandlerAdapter: asked about navigations and the handling of requests.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

public abstract class CefRequestHandlerAdapter {
    /** Returns true to cancel the navigation. */
    public boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean userGesture,
                                  boolean isRedirect) {
        return false;
    }

    /** Null leaves the request to the browser's own loading. */
    public CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
                                                               boolean isNavigation, boolean isDownload,
                                                               String requestInitiator, BoolRef disableDefaultHandling) {
        return null;
    }
}
