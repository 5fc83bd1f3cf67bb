// Stand-in for JCEF's CefFrame: a frame and the URL it shows.
package org.cef.browser;

public class CefFrame {
    private volatile String url = "";

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /** The stand-in's renderer has no script engine: scripts are not run. */
    public void executeJavaScript(String code, String url, int line) {
    }
}
