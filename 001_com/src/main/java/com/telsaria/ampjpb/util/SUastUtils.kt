package com.telsaria.ampjpb.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.toLightClass
import org.jetbrains.kotlin.psi.KtClassOrObject

object SUastUtils {

    /**
     * The class that holds the element (or is it), as Java sees it: a Java class, or the light class of a
     * Kotlin class or object.
     */
    @JvmStatic
    fun getContainingClass(element: PsiElement?): PsiClass? {
        if (element == null) return null
        PsiTreeUtil.getParentOfType(element, KtClassOrObject::class.java, false)?.let { return it.toLightClass() }
        return PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false)
    }
}
