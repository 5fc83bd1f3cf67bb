// Stand-in for the platform's FileTemplate: a Velocity template whose text is rendered with the given properties.
package com.intellij.ide.fileTemplates

import org.apache.velocity.VelocityContext
import org.apache.velocity.app.VelocityEngine
import java.io.StringWriter
import java.util.Properties

class FileTemplate(private val name: String, private val text: String) {
    fun getText(attributes: Properties): String {
        val context = VelocityContext(attributes.entries.associate { it.key.toString() to it.value })
        return StringWriter().also { engine.evaluate(context, it, name, text) }.toString()
    }

    private companion object {
        val engine = VelocityEngine().apply { init() }
    }
}
