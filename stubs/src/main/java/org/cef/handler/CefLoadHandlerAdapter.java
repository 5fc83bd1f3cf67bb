// Stand-in for JCEF's CefLoadHandlerAdapter: a load handler that ignores every event.
package org.cef.handler;

import org.cef.browser.CefBrowser;

public abstract class CefLoadHandlerAdapter implements CefLoadHandler {
    @Override
    public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward) {
    }
}
