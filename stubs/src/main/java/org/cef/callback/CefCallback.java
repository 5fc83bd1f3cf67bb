// Stand-in for JCEF's CefCallback: continues or cancels a resource request.
package org.cef.callback;

public interface CefCallback {
    void Continue();

    void cancel();
}
