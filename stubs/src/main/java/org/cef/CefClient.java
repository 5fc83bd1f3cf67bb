// Stand-in for JCEF's CefClient: the browser client's message routers.
package org.cef;

import org.cef.browser.CefMessageRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefClient {
    private final List<CefMessageRouter> messageRouters = new CopyOnWriteArrayList<>();

    /** The Swing renderer takes no keyboard focus on its own, so there is no focus handler to remove. */
    public void removeFocusHandler() {
    }

    public void addMessageRouter(CefMessageRouter messageRouter) {
        messageRouters.add(messageRouter);
    }

    public List<CefMessageRouter> getMessageRouters() {
        return messageRouters;
    }
}
