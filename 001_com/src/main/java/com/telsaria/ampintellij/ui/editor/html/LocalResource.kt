/*
 * Resource read from the class loader at path; getInputStream returns null when nothing is found
 * there.
 */
package com.telsaria.ampintellij.ui.editor.html

import java.io.InputStream

class LocalResource(
    val path: String,
    mimeType: String? = null
) : Resource(mimeType) {

    override fun getInputStream(): InputStream? {
        return javaClass.classLoader.getResourceAsStream(path)
    }
}
