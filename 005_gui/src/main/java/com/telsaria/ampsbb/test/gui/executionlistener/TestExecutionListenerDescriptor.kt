/*
 * Wraps a PSI class as a selectable test execution listener entry, with its name and listener icon
 * fixed at construction while the class itself is looked up again on each request.
 */
package com.telsaria.ampsbb.test.gui.executionlistener

import com.telsaria.ampsbb.palette.bean.SelectClassDescriptor
import com.telsaria.ampsbb.test.TestIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.refactoring.suggested.createSmartPointer

import javax.swing.Icon

class TestExecutionListenerDescriptor(psiClass: PsiClass) : SelectClassDescriptor {

    private val pointer: SmartPsiElementPointer<PsiClass> = psiClass.createSmartPointer()

    override val name = psiClass.name!!
    override val description = null
    override val icon: Icon = TestIcons.testExecutionListenerIcon

    /**
     * Resolves through the smart pointer on every call, so the result can be null once the class
     * no longer exists.
     */
    override fun getPsiClass() = pointer.element
}
