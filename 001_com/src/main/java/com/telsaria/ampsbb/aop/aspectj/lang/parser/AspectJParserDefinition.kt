/*
 * Tells the platform how to read the pointcut language. AspectJLexer splits the text into tokens,
 * AspectJParser builds a tree under the FILE root, and createElement turns each node into a PSI
 * element. No token is treated as a comment or a string literal.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.parser

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage
import com.telsaria.ampsbb.aop.aspectj.lang.lexer.AspectJLexer
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJFile
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJReferencePointcut
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypeNameSegment
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypes

class AspectJParserDefinition : ParserDefinition {

    override fun createLexer(project: Project?): Lexer = AspectJLexer()

    override fun createParser(project: Project?): PsiParser = AspectJParser()

    override fun getFileNodeType(): IFileElementType = FILE

    override fun getCommentTokens(): TokenSet = TokenSet.EMPTY

    override fun getStringLiteralElements(): TokenSet = TokenSet.EMPTY

    /**
     * Only reference pointcut and type name segment nodes get classes with their own reference
     * logic; every other node gets a plain wrapper. A new element type that needs references must
     * be added here.
     */
    override fun createElement(node: ASTNode): PsiElement = when (node.elementType) {
        AspectJTypes.REFERENCE_POINTCUT -> AspectJReferencePointcut(node)
        AspectJTypes.TYPE_NAME_SEGMENT -> AspectJTypeNameSegment(node)
        else -> ASTWrapperPsiElement(node)
    }

    override fun createFile(viewProvider: FileViewProvider): PsiFile = AspectJFile(viewProvider)

    companion object {
        // @JvmField makes FILE a static field for Java callers, so they can read it without going
        // through Companion.
        @JvmField
        val FILE = IFileElementType(AspectJLanguage.INSTANCE)
    }
}
