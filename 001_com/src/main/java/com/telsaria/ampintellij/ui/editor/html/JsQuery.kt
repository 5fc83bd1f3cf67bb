/*
 * Pairs a query name and request string with the handler that receives each JsQueryRequest.
 */
package com.telsaria.ampintellij.ui.editor.html

class JsQuery(
    val name: String,
    val request: String,
    val handler: (JsQueryRequest) -> Unit
)
