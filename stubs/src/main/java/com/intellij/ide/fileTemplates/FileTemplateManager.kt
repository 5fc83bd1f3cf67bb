// Stand-in for the platform's FileTemplateManager: the internal templates that plug-ins ship under fileTemplates/internal/, and the default properties.
package com.intellij.ide.fileTemplates

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Properties

@Service
class FileTemplateManager(private val project: Project) {
    /** The template `fileTemplates/internal/<name>.html.ft` (or `<name>.ft`) on the classpath. */
    fun getInternalTemplate(name: String): FileTemplate {
        val loader = FileTemplateManager::class.java.classLoader
        val resource = listOf("$name.html.ft", "$name.ft").firstNotNullOfOrNull { loader.getResource("fileTemplates/internal/$it") }
            ?: error("no internal template $name")
        return FileTemplate(name, resource.readText())
    }

    /**
     * Only these four properties are filled here; the platform also fills others, such as YEAR,
     * MONTH and DAY.
     */
    val defaultProperties: Properties
        get() = Properties().apply {
            val now = LocalDateTime.now()
            put("PROJECT_NAME", project.name)
            put("USER", System.getProperty("user.name"))
            put("DATE", now.format(DateTimeFormatter.ISO_LOCAL_DATE))
            put("TIME", now.format(DateTimeFormatter.ofPattern("HH:mm")))
        }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): FileTemplateManager = project.getService(FileTemplateManager::class.java)
    }
}
