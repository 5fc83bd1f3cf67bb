// Stand-in for JCEF's CefResourceRequestHandlerAdapter: serves no request itself.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

/**
 * Only getResourceHandler exists here; JCEF's adapter also has onBeforeResourceLoad and other
 * hooks.
 */
public abstract class CefResourceRequestHandlerAdapter implements CefResourceRequestHandler {
    @Override
    public CefResourceHandler getResourceHandler(CefBrowser browser, CefFrame frame, CefRequest request) {
        return null;
    }
}
