// Stand-in for the platform's SimpleTextAttributes: the style of a text fragment of a tree node (the stand-in's trees show plain text).
package com.intellij.ui

class SimpleTextAttributes private constructor() {
    companion object {
        @JvmField
        val GRAYED_ITALIC_ATTRIBUTES = SimpleTextAttributes()
    }
}
