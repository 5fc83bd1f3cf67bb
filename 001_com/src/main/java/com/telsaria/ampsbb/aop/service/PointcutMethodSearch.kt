/*
 * Walks the package tree depth first from the root package and collects each method annotated with
 * @Pointcut. It looks at each class the scope yields and at that class's inner classes, nested to
 * any depth. All calls append to one shared list, so results come in walk order.
 */
package com.telsaria.ampsbb.aop.service

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPackage
import com.intellij.psi.search.GlobalSearchScope

/**
 * Finds the `@Pointcut` methods of the classes in a scope.
 */
@Service
class PointcutMethodSearch(private val project: Project) {

    fun searchPointcutMethods(scope: GlobalSearchScope): List<PsiMethod> {
        // The package with the empty name is the root of the tree. When it can't be found, the
        // result is an empty list.
        val root = JavaPsiFacade.getInstance(project).findPackage("") ?: return emptyList()
        val methods = ArrayList<PsiMethod>()
        collect(root, scope, methods)
        return methods
    }

    private fun collect(pkg: PsiPackage, scope: GlobalSearchScope, methods: MutableList<PsiMethod>) {
        // Classes are visited before subpackages, so the methods of com.a come before those of
        // com.a.b.
        for (psiClass in pkg.getClasses(scope)) collect(psiClass, methods)
        for (subPackage in pkg.getSubPackages(scope)) collect(subPackage, scope, methods)
    }

    private fun collect(psiClass: PsiClass, methods: MutableList<PsiMethod>) {
        psiClass.methods.filterTo(methods) { it.hasAnnotation(POINTCUT_ANNOTATION) }
        // Only getClasses(scope) applies the scope. Inner classes are walked without being checked
        // against it.
        for (inner in psiClass.innerClasses) collect(inner, methods)
    }

    companion object {
        const val POINTCUT_ANNOTATION = "org.aspectj.lang.annotation.Pointcut"

        @JvmStatic
        fun getInstance(project: Project): PointcutMethodSearch = project.service()
    }
}
