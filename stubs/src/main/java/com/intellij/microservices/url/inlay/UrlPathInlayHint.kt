// Stand-in for the microservices plug-in's UrlPathInlayHint: the inlay shown at a URL path in the code.
package com.intellij.microservices.url.inlay

import com.intellij.microservices.url.references.UrlPathContext

class UrlPathInlayHint(val context: UrlPathContext)
