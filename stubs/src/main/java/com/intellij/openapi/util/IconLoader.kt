// Stand-in for the platform's IconLoader: loads an SVG icon resource and gives an icon of its size; SVG drawing is left out (the icons here are blank placeholders).
package com.intellij.openapi.util

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon
import javax.xml.parsers.DocumentBuilderFactory

object IconLoader {
    @JvmStatic
    fun getIcon(path: String, aClass: Class<*>): Icon {
        val url = aClass.getResource(path) ?: error("no icon resource $path")
        val svg = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
        return blank(svg.getAttribute("width").toFloat().toInt(), svg.getAttribute("height").toFloat().toInt(), path)
    }

    fun blank(width: Int, height: Int = width, name: String = "blank"): Icon = object : Icon {
        override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
        override fun getIconWidth() = width
        override fun getIconHeight() = height
        override fun toString() = name
    }
}
