/*
 * Palette item that only shows a title: its caption is the title, and triggering it does nothing.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class TitledSeparatorItem(val title: String, category: String) : Item(category) {

    override fun getCaption(): String {
        return title
    }

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        //nothing to do
    }

}
