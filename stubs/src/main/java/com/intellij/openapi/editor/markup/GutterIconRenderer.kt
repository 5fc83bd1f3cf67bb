// Stand-in for the platform's GutterIconRenderer: only where an icon sits in the gutter.
package com.intellij.openapi.editor.markup

abstract class GutterIconRenderer {
    enum class Alignment { LEFT }
}
