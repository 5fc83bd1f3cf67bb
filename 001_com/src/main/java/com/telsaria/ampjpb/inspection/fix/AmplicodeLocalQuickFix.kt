package com.telsaria.ampjpb.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project

/**
 * A quick fix of the plug-in: applying it runs [doApplyFix].
 */
interface AmplicodeLocalQuickFix : LocalQuickFix {

    fun doApplyFix(project: Project, descriptor: ProblemDescriptor)

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) = doApplyFix(project, descriptor)
}
