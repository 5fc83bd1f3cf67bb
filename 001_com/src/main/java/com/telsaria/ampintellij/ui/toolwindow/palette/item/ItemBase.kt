/*
 * Base for palette items that take their inputs as one PaletteItemContext rather than separate
 * arguments.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import javax.swing.Icon

abstract class ItemBase : Item {
    constructor(category: String) : this(category, null)

    constructor(category: String, icon: Icon?) : super(category, icon)

    /**
     * Final, so every subclass gets a context built here, whose editor is looked up from the file
     * at that moment.
     */
    final override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        actionPerformed(PaletteItemContextImpl(project, psiFile, insertToCaretPosition))
    }

    abstract fun actionPerformed(context: PaletteItemContext)
}
