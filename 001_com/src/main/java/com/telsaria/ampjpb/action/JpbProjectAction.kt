package com.telsaria.ampjpb.action

import com.telsaria.ampintellij.licensing.su.SubscriptionUtils
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.util.module
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import javax.swing.Icon

/**
 * An action on a project's JPA model. It shows only for a correct project whose dependencies hold the JPA API,
 * and it runs behind the licence check unless [skipLicenseCheck] says otherwise.
 */
abstract class JpbProjectAction(icon: Icon?) : AnAction(null, null, icon) {

    final override fun update(e: AnActionEvent) {
        val project = e.project
        if (project == null || isIncorrectProject(project, e)
            || !isVisibleByProjectDependency(project, e.getData(CommonDataKeys.PSI_FILE)?.module())) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        customUpdate(e, project)
    }

    final override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        // Without a licence the paid-functionality dialog opens instead, and the action does not run.
        if (!skipLicenseCheck() && !SubscriptionUtils.noNeedToShowDialog(project)) return
        doActionPerformed(e, project)
    }

    protected abstract fun doActionPerformed(e: AnActionEvent, project: Project)

    /** Decides the presentation once the project passed the checks of [update]; shown and enabled by default. */
    protected open fun customUpdate(e: AnActionEvent, project: Project) {}

    open fun skipLicenseCheck(): Boolean = false

    /** A disposed project, or one being indexed, takes no JPA action. */
    protected open fun isIncorrectProject(project: Project, e: AnActionEvent): Boolean =
        project.isDisposed || DumbService.isDumb(project)

    /** Whether the module (or, without one, the project) sees the JPA API, javax or jakarta. */
    protected open fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        val scope = module?.moduleWithLibrariesScope ?: GlobalSearchScope.allScope(project)
        return JavaPsiFacade.getInstance(project).findClass(getJpaFqn(project, module, JpaEntityAnnotation.Entity), scope) != null
    }
}
