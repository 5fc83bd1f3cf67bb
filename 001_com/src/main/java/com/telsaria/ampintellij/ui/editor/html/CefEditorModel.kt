package com.telsaria.ampintellij.ui.editor.html

import com.intellij.openapi.project.Project

/**
 * What an HTML editor shows and how its page talks to the plug-in: the local resources served by
 * their path, the JS queries and the handler of the user's navigations. HtmlEditorProvider hands it,
 * with its project, to HtmlFileEditor.
 */
abstract class CefEditorModel {
    lateinit var project: Project

    /** Resources by their path below the page's base URL. */
    val resources = mutableMapOf<String, Resource>()

    val queries = mutableListOf<JsQuery>()

    /** Returns true when it handled the navigation itself, so the browser does not follow it. */
    var browseHandler: (BrowseRequest) -> Boolean = { false }

    var needToFixHalfBlankScreen = false
}

/** A page given as an HTML string. */
class HtmlCefEditorModel(val html: String) : CefEditorModel()

/** A model that modelLoader builds off the UI thread while the editor shows that it is loading. */
class AsyncLoadCefEditorModel(val modelLoader: () -> CefEditorModel) : CefEditorModel()
