// Stand-in for JCEF's CefBrowser: a browser with its main frame.
package org.cef.browser;

public class CefBrowser {
    private final CefFrame mainFrame = new CefFrame();

    public CefFrame getMainFrame() {
        return mainFrame;
    }
}
