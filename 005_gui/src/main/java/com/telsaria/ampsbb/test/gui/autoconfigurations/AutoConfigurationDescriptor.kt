/*
 * Wraps a PsiClass as a SelectClassDescriptor with an auto-configuration icon, keeping the class
 * name fixed at construction.
 */
package com.telsaria.ampsbb.test.gui.autoconfigurations

import com.telsaria.ampsbb.palette.bean.SelectClassDescriptor
import com.telsaria.ampsbb.test.TestIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.refactoring.suggested.createSmartPointer

import javax.swing.Icon

class AutoConfigurationDescriptor(psiClass: PsiClass) : SelectClassDescriptor {

    /**
     * A smart pointer follows the class across PSI edits, so getPsiClass returns null once the
     * class is invalid.
     */
    private val classPointer: SmartPsiElementPointer<PsiClass> = psiClass.createSmartPointer()
    /**
     * Construction throws if the class has no name.
     */
    private val className = psiClass.name!!
    private var description: String? = null
    private val icon = TestIcons.autoConfigurationIcon

    override fun getPsiClass(): PsiClass? {
        return classPointer.element
    }

    override fun getClassName(): String {
        return className
    }

    override fun getDescription(): String? {
        return description
    }

    override fun getIcon(): Icon {
        return icon
    }

}
