package com.telsaria.amplicode.connekt.endpoint

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.ide.scratch.ScratchRootType
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

private const val BASE_URL = "http://localhost:8080"

/**
 * Writes the request into a new scratch file named after the handler method: a template started in the
 * file's editor whose variables are the base URL, the path variables, the request parameters and the body.
 */
fun startTemplateInScratchFile(info: RequestInfo, project: Project) {
    val file = ScratchRootType.getInstance().createScratchFile(project, "${info.name}.http", PlainTextLanguage.INSTANCE, "") ?: return
    val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file), true) ?: return
    TemplateManager.getInstance(project).startTemplate(editor, createRequestTemplate(info, project))
}

/**
 * The request as a template: `METHOD base-url/path?parameters`, then, when the method reads the body, a
 * JSON content type and the body.
 */
fun createRequestTemplate(info: RequestInfo, project: Project): Template {
    val template = TemplateManager.getInstance(project).createTemplate("", "")
    val declared = HashSet<String>()
    fun variable(name: String, value: String) {
        if (declared.add(name)) template.addVariable(name, "", "\"${StringUtil.escapeStringCharacters(value)}\"", true)
        template.addVariableSegment(name)
    }
    template.addTextSegment(info.httpMethod + " ")
    variable("baseUrl", BASE_URL)
    var end = 0
    for (match in PATH_VARIABLE.findAll(info.path)) {
        template.addTextSegment(info.path.substring(end, match.range.first))
        val name = match.groupValues[1]
        variable(name, info.pathVariables.first { it.name == name }.value)
        end = match.range.last + 1
    }
    template.addTextSegment(info.path.substring(end))
    info.queryParameters.forEachIndexed { index, parameter ->
        template.addTextSegment((if (index == 0) "?" else "&") + parameter.name + "=")
        variable(parameter.name, parameter.value)
    }
    template.addTextSegment("\n")
    if (info.hasBody) {
        template.addTextSegment("Content-Type: application/json\n\n")
        variable("body", "{}")
        template.addTextSegment("\n")
    }
    return template
}
