// Stand-in for JCEF's CefRequest: a request of the browser for a URL.
package org.cef.network;

public class CefRequest {
    private final String url;
    private final ResourceType resourceType;

    public CefRequest(String url, ResourceType resourceType) {
        this.url = url;
        this.resourceType = resourceType;
    }

    public String getURL() {
        return url;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public enum ResourceType {
        RT_MAIN_FRAME,
        RT_STYLESHEET,
        RT_SCRIPT,
        RT_IMAGE
    }
}
