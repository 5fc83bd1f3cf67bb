// Stand-in for the platform's WebPreviewFileType: the file type of web page previews.
package com.intellij.ide.browsers.actions

import com.intellij.openapi.fileTypes.FileType
import javax.swing.Icon

class WebPreviewFileType private constructor() : FileType {
    override fun getName() = "WebPreview"

    override fun getDescription() = "Web page preview"

    override fun getDefaultExtension() = ""

    override fun getIcon(): Icon? = null

    override fun isBinary() = false

    companion object {
        @JvmField
        val INSTANCE = WebPreviewFileType()
    }
}
