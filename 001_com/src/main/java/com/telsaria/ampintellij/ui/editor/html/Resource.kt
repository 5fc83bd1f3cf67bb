/*
 * Base for content with an optional MIME type, opened through getInputStream, which may return
 * null.
 */
package com.telsaria.ampintellij.ui.editor.html

import java.io.InputStream

abstract class Resource(
    val mimeType: String?
) {
    abstract fun getInputStream(): InputStream?
}
