package com.telsaria.ampsbb.aop.aspectj.lang.reference

import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.search.GlobalSearchScope
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypeNameSegment
import com.telsaria.ampsbb.aop.aspectj.lang.psi.impl.AspectJElementFactory

/**
 * Reference of a name segment to what the qualified name up to it names: a class, a package or,
 * after a class (`com.example.Aspects.anyService`), a method of that class.
 */
class AspectJTypeSegmentReference(
    element: AspectJTypeNameSegment,
    rangeInElement: TextRange,
    private val qualifiedName: String,
) : PsiReferenceBase<AspectJTypeNameSegment>(element, rangeInElement) {

    override fun resolve(): PsiElement? {
        val facade = JavaPsiFacade.getInstance(element.project)
        val scope = GlobalSearchScope.allScope(element.project)
        facade.findClass(qualifiedName, scope)?.let { return it }
        facade.findPackage(qualifiedName)?.let { return it }
        val owner = facade.findClass(qualifiedName.substringBeforeLast('.', ""), scope) ?: return null
        return owner.findMethodsByName(qualifiedName.substringAfterLast('.'), true).firstOrNull()
    }

    override fun handleElementRename(newElementName: String): PsiElement {
        val newSegment = AspectJElementFactory.getInstance(element.project).createTypeNameSegment(newElementName)
        return element.replace(newSegment)
    }
}
