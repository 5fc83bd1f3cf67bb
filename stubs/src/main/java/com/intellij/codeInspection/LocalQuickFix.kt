// Stand-in for the platform's LocalQuickFix: a fix the IDE applies to a reported problem (in a write action unless it says otherwise).
package com.intellij.codeInspection

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.project.Project

interface LocalQuickFix {
    fun getFamilyName(): String

    fun applyFix(project: Project, descriptor: ProblemDescriptor)

    fun startInWriteAction(): Boolean = true

    fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo
}
