/*
 * Adds Spring auditing attributes to the entity class under the caret, or to the file's first
 * entity, from the tool window palette. actionPerformed finds that class and shows a
 * SpringAuditingDialog in read actions, then writes every attribute the user chose inside one
 * write command. The three open hooks let a subclass change how the class is found, which dialog
 * is shown and how each attribute is written.
 */
package com.telsaria.ampsbb.palette.audit

import com.telsaria.ampintellij.ui.toolwindow.palette.item.Item
import com.telsaria.ampjpb.JpaIcons
import com.telsaria.ampjpb.backend.ed.EntityWriter
import com.telsaria.ampjpb.model.EntityAttribute
import com.telsaria.ampjpb.model.EntityPsi
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog
import com.telsaria.ampjpb.util.EntityUtil
import com.telsaria.ampjpb.util.findExistingEditor
import com.telsaria.ampjpb.util.SUastUtils
import com.telsaria.ampsbb.ui.audit.SpringAuditingDialog
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

open class SpringAuditItem : Item("Audit", JpaIcons.Persistence.StandardBasic) {

    companion object {
        /**
         * Shared instance, so callers can use this item without creating a new one.
         */
        val INSTANCE = SpringAuditItem()
    }

    override fun getCaption(): String = "Spring Auditing"

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        val textEditor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return
        // Both the PSI lookup and the dialog's construction need read access to PSI, so each runs
        // in its own read action; with no entity class found, nothing is shown.
        val entityClass = ReadAction.compute<PsiClass?, Throwable> { findPsiClass(psiFile, textEditor.editor) } ?: return

        val dialog = ReadAction.compute<SpringAuditingDialog, Throwable> { getAuditDialog(entityClass) }
        // A null result means the dialog was closed without confirming, so nothing is written.
        val entityAttributeModels = dialog.showAndGetResult() as List<EntityAttribute>? ?: return

        val containingFile = ReadAction.compute<PsiFile?, Throwable> { entityClass.containingFile }

        val createdAttributes = mutableListOf<PsiElement?>()

        // Grouping all insertions under one command and group id lets the whole batch be undone as
        // one step.
        WriteCommandAction.writeCommandAction(project, containingFile)
                .withGroupId("Studio entity properties editor's write action")
                .run<RuntimeException> {
                    // The offset is recomputed for every attribute because each insertion moves
                    // the end of the existing attributes, so later ones land after those just
                    // added.
                    entityAttributeModels.forEach { entityAttribute ->
                        val caretOffset = EntityUtil.getCaretOffset(entityClass, containingFile!!.findExistingEditor(),
                                EntityAttributeEditDialog.InsertPosition.LastExistedAttribute)
                        // An attribute the writer could not create is skipped, and the loop goes
                        // on with the rest.
                        val createdAttribute = createAttribute(entityClass, entityAttribute, caretOffset) ?: return@forEach
                        createdAttributes.add(createdAttribute)
                    }
                }
    }

    protected open fun findPsiClass(psiFile: PsiFile, editor: Editor): PsiClass? {
        return SUastUtils.getSelectedEntityOrFirst(psiFile, editor)
    }

    protected open fun getAuditDialog(entityClass: PsiClass) : SpringAuditingDialog {
        return SpringAuditingDialog(entityClass)
    }

    /**
     * Hands the insertion to the EntityWriter for this class, with the class's EntityPsi model and
     * the computed offset.
     */
    protected open fun createAttribute(
            entityClass: PsiClass,
            entityAttribute: EntityAttribute,
            caretOffset: Int): PsiElement? {
        return EntityWriter.getInstance(entityClass)
                .doAddAttribute(EntityPsi.getInstance(entityClass), entityClass,
                        entityAttribute, caretOffset)
    }
}
