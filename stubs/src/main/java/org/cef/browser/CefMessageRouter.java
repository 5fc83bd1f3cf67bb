// Stand-in for JCEF's CefMessageRouter: the handlers of the JS query function that the page calls.
package org.cef.browser;

import org.cef.handler.CefMessageRouterHandlerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CefMessageRouter {
    private final CefMessageRouterConfig config;
    private final List<CefMessageRouterHandlerAdapter> handlers = new CopyOnWriteArrayList<>();

    private CefMessageRouter(CefMessageRouterConfig config) {
        this.config = config;
    }

    public static CefMessageRouter create(CefMessageRouterConfig config) {
        return new CefMessageRouter(config);
    }

    /** A first handler is asked before the others. */
    public boolean addHandler(CefMessageRouterHandlerAdapter handler, boolean first) {
        if (first) handlers.add(0, handler);
        else handlers.add(handler);
        return true;
    }

    public CefMessageRouterConfig getMessageRouterConfig() {
        return config;
    }

    public List<CefMessageRouterHandlerAdapter> getHandlers() {
        return handlers;
    }

    public static class CefMessageRouterConfig {
        public final String jsQueryFunction;

        /** The cancel function is not called by the stand-in's pages, which run no scripts. */
        public CefMessageRouterConfig(String jsQueryFunction, String jsCancelFunction) {
            this.jsQueryFunction = jsQueryFunction;
        }
    }
}
