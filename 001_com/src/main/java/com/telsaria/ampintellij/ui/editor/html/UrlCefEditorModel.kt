/*
 * CefEditorModel carrying a URL and an optional, mutable timeoutHtml string that defaults to null.
 */
package com.telsaria.ampintellij.ui.editor.html

class UrlCefEditorModel(
    val url: String,
    var timeoutHtml: String? = null
) : CefEditorModel()
