// Stand-in for JCEF's CefQueryCallback: the reply to a JS query.
package org.cef.callback;

public interface CefQueryCallback {
    void success(String response);
}
