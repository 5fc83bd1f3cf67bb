/*
 * Quick fix that adds an empty no-argument secondary constructor to the Kotlin class behind the
 * light class containing the flagged element. doApplyFix reaches the KtClassOrObject through the
 * light class origin and builds the constructor with KtPsiFactory. Without a primary constructor,
 * the new one goes before the first secondary constructor. Otherwise it delegates to this() and
 * goes after the opening brace, falling back to addDeclaration. The preview is always empty.
 */
package com.telsaria.ampjpb.model

import com.telsaria.ampjpb.inspection.fix.AmplicodeLocalQuickFix
import com.telsaria.ampjpb.msg.EntityResourceBundle
import com.telsaria.ampjpb.util.SUastUtils
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtSecondaryConstructor
import org.jetbrains.kotlin.psi.getOrCreateBody

class KtAddNoArgConstructorFix : AmplicodeLocalQuickFix {

    override fun getFamilyName(): String {
        return EntityResourceBundle.message("generateNoArgsConstructor.fix")
    }

    override fun doApplyFix(project: Project, descriptor: ProblemDescriptor) {
        val psiClass = SUastUtils.getContainingClass(descriptor.psiElement)

        // Anything that is not a Kotlin light class, or a null container, ends the fix without
        // changes.
        val lightClass = psiClass as? KtLightClass ?: return

        val ktClassOrObject = lightClass.kotlinOrigin ?: return
        val project = psiClass.project
        val psiFactory = KtPsiFactory(project, markGenerated = false)

        val constructor = if (ktClassOrObject.primaryConstructor == null) {
            // With no primary constructor, the fix acts only when a secondary constructor exists
            // to anchor against; otherwise nothing is inserted.
            val firstSecondaryConstructor = ktClassOrObject.secondaryConstructors.firstOrNull() ?: return
            psiFactory.createSecondaryConstructor("constructor() {}")
                .let {
                    ktClassOrObject
                        .getOrCreateBody()
                        .addBefore(it, firstSecondaryConstructor) as KtSecondaryConstructor
                }
                .apply {
                    // Two newlines keep the inserted constructor visually apart from the following
                    // one.
                    parent.addAfter(psiFactory.createNewLine(2), this)
                }
        } else {
            // Kotlin requires a secondary constructor to delegate to the primary one when a
            // primary exists, hence the this() call.
            psiFactory.createSecondaryConstructor("""
                    constructor() : this() {

                     }
                """.trimIndent()
            ).let {factoryConstructor ->
                val body = ktClassOrObject.getOrCreateBody()
                // If the body has no opening brace, the last declaration becomes the anchor. A
                // class with no declarations falls back to addDeclaration.
                val anchor = body.lBrace
                (anchor
                    ?: (ktClassOrObject.declarations.lastOrNull()
                        ?: return@let addDeclaration(body, factoryConstructor)
                    )).let { anchorBefore -> ktClassOrObject
                    .getOrCreateBody()
                    .addAfter(factoryConstructor, anchorBefore) as KtSecondaryConstructor
                }
            }
        }
    }

    override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
        return IntentionPreviewInfo.EMPTY
    }

    // Adds the declaration at the end of the body, keeping it in front of a trailing error element
    private fun addDeclaration(body : KtClassBody, declaration : KtSecondaryConstructor) : KtSecondaryConstructor {
        // A body without a closing brace, as in unfinished code, uses its last child instead.
        val rBrace = body.rBrace ?: body.lastChild!!
        val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace, PsiWhiteSpace::class.java)
        return if (anchor?.nextSibling is PsiErrorElement) {
            body.addBefore(declaration, anchor) as KtSecondaryConstructor
        } else body.addAfter(declaration, anchor) as KtSecondaryConstructor
    }
}
