/*
 * Private helpers for rendering styled HTML views and icons: they read a CSS float attribute
 * scaled for the display, parse an inline view's top border color, and recolor SVG icons.
 * colorizeIfPossible gives a CachedImageIcon a patcher that rewrites fill and stroke colors; any
 * other icon type is returned unchanged.
 */
package com.telsaria.ampintellij.ui

import com.intellij.ui.ColorUtil
import com.intellij.ui.icons.CachedImageIcon
import com.intellij.ui.scale.JBUIScale
import com.intellij.ui.svg.SvgAttributePatcher
import com.intellij.util.SVGLoader
import java.awt.Color
import javax.swing.Icon
import javax.swing.text.View
import javax.swing.text.html.CSS
import javax.swing.text.html.InlineView

/**
 * A missing or unparsable value falls back to defaultValue before scaling, so the default is
 * scaled as well.
 */
private fun View.getFloatAttribute(key: Any, defaultValue: Float): Float {
    val attribute = attributes.getAttribute(key)?.toString()?.toFloatOrNull() ?: defaultValue
    return JBUIScale.scale(attribute)
}

/**
 * Null when the view has no top border color; a set value is parsed as a hex color.
 */
private val InlineView.borderColorAttr: Color?
    get() = attributes.getAttribute(CSS.Attribute.BORDER_TOP_COLOR)?.toString()?.let { ColorUtil.fromHex(it) }

private fun Icon.colorizeIfPossible(fillColor: Color, borderColor: Color = fillColor): Icon {
    if (this is CachedImageIcon) {
        // A single object both supplies the cache digest for the patched icon and patches the
        // attributes of every SVG element.
        val colorPatcherProvider = object : SVGLoader.SvgElementColorPatcherProvider, SvgAttributePatcher {
            private var lastColor: Long = Long.MIN_VALUE
            private var lastDigest: LongArray? = null

            // Reuses the cached digest while the combined color stays the same
            override fun digest(): LongArray {
                // Fill color in the high 32 bits, border color in the low 32 bits.
                val color = (fillColor.rgb.toLong() shl 32) or (borderColor.rgb.toLong() and 0xFFFFFFFFL)
                if (color == lastColor) {
                    lastDigest?.let { return it }
                }
                val digest = longArrayOf(color, 440413911775177385L)
                lastColor = color
                lastDigest = digest
                return digest
            }

            override fun patchColors(attributes: MutableMap<String, String>) {
                setAttribute(attributes, "fill", fillColor)
                setAttribute(attributes, "stroke", borderColor)
            }

            override fun attributeForPath(path: String): SvgAttributePatcher? = this

            private fun setAttribute(attributes: MutableMap<String, String>, key: String, color: Color) {
                // Only attributes that are present and not "none" are rewritten, so shapes without
                // a fill or stroke stay unpainted.
                if (attributes.containsKey(key) && attributes[key] != "none") {
                    attributes[key] = "rgb(${color.red},${color.green},${color.blue})"
                    val alpha = color.alpha
                    // An opacity attribute is added only for translucent colors; for example,
                    // alpha 128 gives 0.5019608.
                    if (alpha != 255) attributes[key + "-opacity"] = (alpha / 255f).toString()
                }
            }
        }
        // Returns the original icon when no patched copy is created.
        return createWithPatcher(colorPatcherProvider) ?: this
    }
    return this
}
