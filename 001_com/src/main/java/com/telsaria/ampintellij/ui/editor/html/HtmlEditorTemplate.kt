/*
 * Collects template parameters and script blocks, then renders a named IntelliJ internal file
 * template with them. Query helpers generate a JavaScript function that calls window.<name> with
 * the request and with onSuccess and onFailure functions whose bodies are the given snippets. Each
 * query name is added only once, as a wrapped script. Rendering merges the parameters into the
 * manager's default properties. If scripts exist and no SCRIPTS_BLOCK value was set, the script
 * list is passed under SCRIPTS_BLOCK.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.openapi.project.Project

class HtmlEditorTemplate(val name: String) {

    companion object {
        const val SCRIPTS_BLOCK = "SCRIPTS_BLOCK"
    }

    private class Query(val name: String, val text: String)

    private val params = mutableMapOf<String, Any>()

    private val queries = mutableListOf<Query>()

    private val scripts = mutableListOf<String>()

    /**
     * A later call with the same name overwrites the earlier value.
     */
    fun addParam(name: String, value: Any) = params.put(name, value)

    fun createQueryFunction(
        queryName: String,
        onSuccess: String? = null,
        onFailure: String? = null
    ): String {
        /**
         * A null callback gives an empty function body.
         */
        val successScript = onSuccess ?: ""
        val failureScript = onFailure ?: ""

        return """
            function $queryName(request) {
                window.$queryName({
                  request: request,
                  onSuccess: function(response) { $successScript },
                  onFailure: function(errCode, errMsg) { $failureScript }
                });
            }
        """.trimIndent()
    }

    fun addScript(text: String) {
        var body = text.trim()
        // Adds missing tags after trimming; for example "foo()" becomes
        // "<script>\nfoo()\n</script>", while already wrapped text is kept unchanged.
        if (!body.startsWith("<script>")) {
            body = "<script>\n$body"
        }
        if (!body.endsWith("</script>")) {
            body = "$body\n</script>"
        }
        scripts.add(body)
    }

    fun addQueryScript(
        name: String,
        onSuccess: String? = null,
        onFailure: String? = null
    ) {
        // A repeated name is ignored, so the callbacks from the first registration stay in effect.
        if (queries.any { it.name == name }) {
            return
        }

        val queryText = createQueryFunction(name, onSuccess, onFailure)
        queries.add(Query(name, queryText))
        addScript(queryText)
    }

    fun createTextFromInternal(project: Project): String {
        val fileTemplateManager = FileTemplateManager.getInstance(project)

        val fileTemplate = fileTemplateManager.getInternalTemplate(name)

        val props = fileTemplateManager.defaultProperties
        props.putAll(params)

        // An explicit SCRIPTS_BLOCK parameter takes precedence; otherwise the template receives
        // the list of script strings, not a joined string.
        if (scripts.isNotEmpty() && props[SCRIPTS_BLOCK] == null) {
            props[SCRIPTS_BLOCK] = scripts
        }

        return fileTemplate.getText(props)
    }
}
