// Stand-in for JCEF's CefResponse: the status and MIME type a resource handler sets on its response, and its headers; the stand-in's Swing renderer reads only the body.
package org.cef.network;

public class CefResponse {
    private int status;
    private String mimeType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setHeaderByName(String name, String value, boolean overwrite) {
    }
}
