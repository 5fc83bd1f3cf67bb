// Stand-in for JCEF's CefLoadHandler: told when the browser starts and ends loading.
package org.cef.handler;

import org.cef.browser.CefBrowser;

public interface CefLoadHandler {
    void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward);

    enum ErrorCode {
        ERR_ABORTED,
        ERR_FAILED,
        ERR_FILE_NOT_FOUND
    }
}
