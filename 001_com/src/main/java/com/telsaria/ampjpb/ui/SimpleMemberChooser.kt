package com.telsaria.ampjpb.ui

import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.ide.util.MemberChooser
import com.intellij.openapi.project.Project
import javax.swing.JComponent

/**
 * A member chooser with a title, listing the members in the comparator's order when one is given.
 */
class SimpleMemberChooser(
    elements: Array<out PsiElementClassMember<*>>,
    allowEmptySelection: Boolean,
    allowMultiSelection: Boolean,
    project: Project,
    headerPanel: JComponent?,
    optionControls: Array<out JComponent>,
    title: String,
    comparator: Comparator<PsiElementClassMember<*>>? = null,
) : MemberChooser<PsiElementClassMember<*>>(
    if (comparator == null) elements else elements.sortedWith(comparator).toTypedArray(),
    allowEmptySelection, allowMultiSelection, project, headerPanel, optionControls,
) {
    init {
        this.title = title
    }
}
