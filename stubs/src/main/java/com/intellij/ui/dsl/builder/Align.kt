// Stand-in for the platform's Align/AlignX: how a cell sits in its column.
package com.intellij.ui.dsl.builder

sealed interface Align {
    companion object {
        @JvmField
        val CENTER: Align = AlignX.CENTER
    }
}

sealed class AlignX : Align {
    object CENTER : AlignX()
    object FILL : AlignX()
}
