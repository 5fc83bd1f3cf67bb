package com.telsaria.ampjpb.action.creation.entity

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.generator.JpabEqualsAndHashCodeGenerator
import com.telsaria.ampjpb.model.EntityAttribute
import com.telsaria.ampjpb.model.EntityKey
import com.telsaria.ampjpb.model.SimpleId
import com.telsaria.ampjpb.model.getKeyFields
import com.telsaria.ampjpb.msg.EntityResourceBundle
import com.telsaria.ampjpb.ui.SimpleMemberChooser
import com.telsaria.ampjpb.ui.toolwindow.inspector.InspectorModelResolver
import com.telsaria.ampjpb.util.StudioAnnotationUtil
import com.telsaria.ampjpb.util.findExistingEditor
import com.telsaria.ampjpb.util.module
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.codeInsight.generation.PsiFieldMember
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiModifier

open class JpabGenerateEqualsAndHashCodeHandler @JvmOverloads constructor(
    val insertAtCaretPosition: Boolean = false
) : CodeInsightActionHandler {

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val modelResolver = InspectorModelResolver.getInstance(file) ?: return
        val subjectClass = modelResolver.findContainingClass(editor, file, checkIsEntity()) ?: return
        generate(project, subjectClass, editor)
    }

    protected open fun checkIsEntity() = true

    fun checkCompositeClassesForEqualsAndHashCode(project: Project, psiClass: PsiClass) {
        getEqualsAndHashCodeGenerator(project, psiClass, getKeyFields(psiClass, false))
            .checkCompositeClassesForEqualsAndHashCode()
    }

    fun generate(project: Project, psiClass: PsiClass, editor: Editor? = null) {
        val (isEmbeddable, keys, members, existingEditor) = readInfoToGenerate(project, psiClass, editor)

        val selectedKeys = if (isEmbeddable) {
            val memberChooser = WriteIntentReadAction.compute<SimpleMemberChooser, Throwable> {
                SimpleMemberChooser(
                    members.toTypedArray<PsiElementClassMember<*>>(),
                    false,
                    true,
                    project,
                    null,
                    arrayOf(),
                    "Choose attributes to include"
                )
            }
            // Every candidate field starts selected. Cancelling the dialog or getting no selection
            // ends the method without writing.
            memberChooser.selectElements(members.toTypedArray())
            if (!memberChooser.showAndGet()) {
                return
            }
            val selectedElements = memberChooser.selectedElements ?: return
            val selectedFields = selectedElements.map { it.element as PsiField }
            // Keys of an embeddable are treated as SimpleId and kept only when their member is
            // among the chosen fields.
            keys.filter { selectedFields.contains((it as SimpleId).member) }
        } else {
            keys
        }

        if (selectedKeys.isEmpty()) {
            Messages.showMessageDialog(
                project,
                EntityResourceBundle.message("generate.equals.and.hashcode.empty.fields"),
                "No fields found",
                null
            )
            return
        }

        val generator = ReadAction.compute<JpabEqualsAndHashCodeGenerator, Throwable> {
            getEqualsAndHashCodeGenerator(project, psiClass, selectedKeys)
        }

        // The generator is built under a read action but writes under write-intent, using the
        // caret only when insertAtCaretPosition is set.
        WriteIntentReadAction.run {
            generator.write(editor = existingEditor, insertAtCaretPosition = insertAtCaretPosition)
        }
    }

    private fun readInfoToGenerate(project: Project, psiClass: PsiClass, editor: Editor?): GenerateInfo {
        // All PSI reads happen in one read action up front. The chooser dialog and the write below
        // then run outside it.
        return ReadAction.compute<GenerateInfo, Throwable> {
            val isEmbeddable = isEmbeddableClass(psiClass, project)
            val keys = if (isEmbeddable) getKeyFields(psiClass, true) else getKeys(psiClass)
            // Chooser members exist only for embeddables. Entities use their keys directly and
            // never show the chooser.
            val members = if (isEmbeddable) filterFields(psiClass).map { PsiFieldMember(it) } else emptyList()
            // Without a passed editor, an editor already open for the class is reused, which may
            // be null.
            val existingEditor = editor ?: findExistingEditor(psiClass)
            GenerateInfo(isEmbeddable, keys, members, existingEditor)
        }
    }

    /**
     * The handler shows a modal chooser and takes its own read and write-intent locks, so it must
     * not start inside a write action.
     */
    override fun startInWriteAction() = false

    protected open fun isEmbeddableClass(psiClass: PsiClass, project: Project): Boolean {
        return psiClass.hasAnnotation(getJpaFqn(project, psiClass.module(), JpaEntityAnnotation.Embeddable))
    }

    protected open fun getEqualsAndHashCodeGenerator(
        project: Project,
        psiClass: PsiClass,
        selectedKeys: List<EntityKey>
    ): JpabEqualsAndHashCodeGenerator {
        return JpabEqualsAndHashCodeGenerator(project, psiClass, selectedKeys)
    }

    protected open fun getKeys(psiClass: PsiClass): List<EntityKey> {
        return getKeyFields(psiClass)
    }

    // Non-static fields, excluding to-many associations and to-one associations that are not eagerly fetched
    private fun filterFields(psiClass: PsiClass): List<PsiField> {
        val module = psiClass.module()
        return psiClass.allFields.filter { field ->
            if (field.hasModifierProperty(PsiModifier.STATIC)) return@filter false
            if (field.hasAnnotation(getJpaFqn(field.project, module, JpaAttributeAnnotation.OneToMany))) return@filter false
            if (field.hasAnnotation(getJpaFqn(field.project, module, JpaAttributeAnnotation.ManyToMany))) return@filter false

            val annotation = AnnotationUtil.findAnnotation(
                field,
                getJpaFqn(field.project, module, JpaAttributeAnnotation.OneToOne),
                getJpaFqn(field.project, module, JpaAttributeAnnotation.ManyToOne)
            ) ?: return@filter true

            // A to-one field with no explicit fetch is kept, since JPA fetches to-one associations
            // eagerly by default.
            val fetchType = StudioAnnotationUtil.getDeclaredEnumStringValue(annotation, "fetch") ?: return@filter true
            // valueOf throws if the declared name is not a FetchType constant. Otherwise only
            // EAGER to-one fields stay in the list.
            return@filter EntityAttribute.FetchType.valueOf(fetchType) === EntityAttribute.FetchType.EAGER
        }
    }

    private data class GenerateInfo(
        val isEmbeddable: Boolean,
        val keys: List<EntityKey>,
        val members: List<PsiFieldMember>,
        val existingEditor: Editor?
    )
}
