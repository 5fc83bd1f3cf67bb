// Stand-in for the platform's UAST (org.jetbrains.uast): the language-neutral tree over PSI, here over Java PSI only.
package org.jetbrains.uast

import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

/**
 * Only uastParent exists here; the platform's UElement also exposes sourcePsi and javaPsi.
 */
interface UElement {
    val uastParent: UElement?
}

interface UClass : UElement {
    val javaPsi: PsiClass
}

private open class JavaUElement(private val sourcePsi: PsiElement) : UElement {
    override val uastParent: UElement? get() = sourcePsi.parent.toUElement()
}

private class JavaUClass(override val javaPsi: PsiClass) : JavaUElement(javaPsi), UClass

fun PsiElement?.toUElement(): UElement? = when {
    this == null || language != JavaLanguage.INSTANCE -> null
    this is PsiClass -> JavaUClass(this)
    else -> JavaUElement(this)
}

fun UElement?.getContainingUClass(): UClass? {
    var parent = this?.uastParent
    while (parent != null && parent !is UClass) parent = parent.uastParent
    return parent as UClass?
}
