/*
 * Generates a toString method for the JPA class under the caret in the editor. invoke finds the
 * class, and executeAction gathers candidate fields and keys in one read action. It then shows a
 * member chooser that sorts id fields first and preselects some fields, and passes the chosen
 * fields to JpabToStringGenerator, which writes inside a write-intent read action. Subclasses can
 * change whether an entity is required, how keys are found and which fields are offered, and
 * insertAtCaretPosition decides where the code goes.
 */
package com.telsaria.ampjpb.action.creation.entity

import com.google.common.collect.ComparisonChain
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.generator.JpabToStringGenerator
import com.telsaria.ampjpb.model.EntityAttribute
import com.telsaria.ampjpb.model.EntityKey
import com.telsaria.ampjpb.model.getKeyFields
import com.telsaria.ampjpb.ui.SimpleMemberChooser
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog
import com.telsaria.ampjpb.ui.toolwindow.inspector.InspectorModelResolver
import com.telsaria.ampjpb.util.module
import com.telsaria.ampjpb.util.StudioAnnotationUtil
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.PsiFieldMember
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier

import javax.swing.JComponent

open class JpabGenerateToStringActionHandler(
    val insertAtCaretPosition: Boolean = false
) : CodeInsightActionHandler {

    /**
     * Returning false keeps invoke out of a write action, so the modal chooser can open; PSI reads
     * and the final write are each wrapped explicitly in executeAction.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val modelResolver = InspectorModelResolver.getInstance(file) ?: return
        // The action ends silently when no resolver exists or the caret is not inside a matching
        // class; checkIsEntity decides whether that class must be an entity.
        val subjectClass = modelResolver.findContainingClass(editor, file, checkIsEntity()) ?: return
        executeAction(project, subjectClass, editor)
    }

    protected open fun checkIsEntity(): Boolean {
        return true
    }

    private fun executeAction(project: Project, psiClass: PsiClass, editor: Editor) {
        val info = readInfoToGenerate(project, psiClass)
        val idFields = info.idMembers
        val fields = info.members
        val memberChooser = WriteIntentReadAction.compute<SimpleMemberChooser, Throwable> {
            // The comparator puts id fields ahead of the rest: compareTrueFirst orders an element
            // whose contains check is true before one whose check is false, and treats two id
            // fields or two plain fields as equal.
            val memberChooser = SimpleMemberChooser(
                fields.toTypedArray(), false, true,
                project, null, emptyArray<JComponent>(),
                "Choose attributes to concatenate", { o1, o2 ->
                    ComparisonChain.start().compareTrueFirst(idFields.contains(o1.element), idFields.contains(o2.element)).result()
                })
            preFillFields(memberChooser, fields, info)
            memberChooser
        }
        if (memberChooser.showAndGet()) {
            // A null selection ends the action without writing anything.
            val elements = memberChooser.selectedElements ?: return
            val members = elements.map { it.element as PsiField }
            val position = if (insertAtCaretPosition)
                EntityAttributeEditDialog.InsertPosition.Caret
            else
                EntityAttributeEditDialog.InsertPosition.LastExistedAttribute
            // The generator reads PSI, so it is built under a read action; it writes only in the
            // step after.
            val generator = ReadAction.compute<JpabToStringGenerator, Throwable> {
                JpabToStringGenerator(project, psiClass, info.keys, members)
            }
            WriteIntentReadAction.run(Runnable {
                generator.write(editor = editor, insertPosition = position)
            })
        }
    }

    private fun readInfoToGenerate(project: Project, psiClass: PsiClass): ToStringInfo {
        return ReadAction.compute<ToStringInfo, Throwable> {
            val keys = getKeys(psiClass)
            val members = filterFields(psiClass).map { PsiFieldMember(it) }
            // The id members of every key are merged, so with a composite key of two id fields,
            // both fields are sorted first and preselected.
            val idMembers = keys.flatMap { it.idMembers }
            val embeddable = psiClass.hasAnnotation(
                project.getJpaFqn(psiClass.module(), JpaEntityAnnotation.Embeddable)
            )
            ToStringInfo(members, keys, idMembers, embeddable)
        }
    }

    protected open fun getKeys(psiClass: PsiClass): List<EntityKey> = psiClass.getKeyFields()

    // Keeps non-static fields without to-many relations whose fetch type is eager or not declared
    protected open fun filterFields(psiClass: PsiClass): List<PsiField> {
        val module = psiClass.module()
        return psiClass.allFields.filter { field ->
            if (field.hasModifierProperty(PsiModifier.STATIC))
                return@filter false

            val toManyRelation =
                field.hasAnnotation(field.project.getJpaFqn(module, JpaAttributeAnnotation.OneToMany)) ||
                        field.hasAnnotation(field.project.getJpaFqn(module, JpaAttributeAnnotation.ManyToMany))
            if (toManyRelation)
                return@filter false

            // A OneToOne or ManyToOne annotation is checked first, then Basic; a field with none
            // of them is kept.
            val fetchAnnotation = AnnotationUtil.findAnnotation(
                field,
                field.project.getJpaFqn(module, JpaAttributeAnnotation.OneToOne),
                field.project.getJpaFqn(module, JpaAttributeAnnotation.ManyToOne),
            ) ?: AnnotationUtil.findAnnotation(
                field,
                field.project.getJpaFqn(module, JpaAttributeAnnotation.Basic)
            ) ?: return@filter true

            // Only a declared fetch value counts, so a bare @ManyToOne is kept, while
            // @ManyToOne(fetch = LAZY) is dropped because LAZY is not EAGER. valueOf throws if the
            // string is not a FetchType constant.
            val fetchTypeProp = StudioAnnotationUtil.getDeclaredEnumStringValue(fetchAnnotation, "fetch")
                ?: return@filter true
            EntityAttribute.FetchType.valueOf(fetchTypeProp) == EntityAttribute.FetchType.EAGER
        }
    }

    private fun preFillFields(
        memberChooser: SimpleMemberChooser,
        members: List<PsiFieldMember>,
        info: ToStringInfo
    ) {
        // For an embeddable, every offered field is preselected; otherwise only id fields are, so
        // a class without keys starts with nothing selected.
        if (info.isEmbeddable) {
            memberChooser.selectElements(members.toTypedArray())
            return
        }
        memberChooser.selectElements(members.filter { info.idMembers.contains(it.element) }.toTypedArray())
    }

    /**
     * Holds the read-action results so the chooser and the generator use one consistent view of
     * the class.
     */
    private data class ToStringInfo(
        val members: List<PsiFieldMember>,
        val keys: List<EntityKey>,
        val idMembers: List<PsiMember>,
        val isEmbeddable: Boolean
    )

}
