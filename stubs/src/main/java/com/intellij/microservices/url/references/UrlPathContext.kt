// Stand-in for the microservices plug-in's UrlPathContext: the URL path an inlay stands at.
package com.intellij.microservices.url.references

class UrlPathContext(val path: String)
