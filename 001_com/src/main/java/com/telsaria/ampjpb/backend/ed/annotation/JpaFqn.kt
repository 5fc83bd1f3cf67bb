package com.telsaria.ampjpb.backend.ed.annotation

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope

private const val JAKARTA = "jakarta.persistence"
private const val JAVAX = "javax.persistence"

/**
 * The qualified name of a JPA annotation (a constant of JpaEntityAnnotation or JpaAttributeAnnotation) as the
 * module (or, without one, the project) sees it: in javax.persistence when only that package's API is there,
 * else in jakarta.persistence.
 */
fun getJpaFqn(project: Project, module: Module?, annotation: Enum<*>): String {
    val scope = module?.moduleWithLibrariesScope ?: GlobalSearchScope.allScope(project)
    val facade = JavaPsiFacade.getInstance(project)
    val javaxOnly = facade.findClass("$JAKARTA.Entity", scope) == null && facade.findClass("$JAVAX.Entity", scope) != null
    return "${if (javaxOnly) JAVAX else JAKARTA}.${annotation.name}"
}

@JvmName("getJpaFqnOf")
fun Project.getJpaFqn(module: Module?, annotation: Enum<*>): String = getJpaFqn(this, module, annotation)
