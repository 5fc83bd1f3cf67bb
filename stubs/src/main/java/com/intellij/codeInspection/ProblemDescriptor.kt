// Stand-in for the platform's ProblemDescriptor: the element an inspection reported a problem on.
package com.intellij.codeInspection

import com.intellij.psi.PsiElement

interface ProblemDescriptor {
    val psiElement: PsiElement
}
