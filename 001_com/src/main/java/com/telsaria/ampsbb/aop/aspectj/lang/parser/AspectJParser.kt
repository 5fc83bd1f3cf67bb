/*
 * Builds the pointcut tree by recursive descent over the lexer's tokens, one method per grammar
 * rule. parse wraps everything in the root node; unary binds '!' and parentheses tightest, then
 * and joins by '&&', then expression by '||'. within and reference mark their own nodes, and
 * segment wraps each name. Errors are recorded in place and parsing goes on, so the tree covers
 * the whole input.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.parser

import com.intellij.lang.ASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.psi.tree.IElementType
import com.telsaria.ampsbb.aop.AopBundle
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypes

/**
 * Parses a pointcut expression:
 * ```
 * expression ::= and ('||' and)*
 * and        ::= unary ('&&' unary)*
 * unary      ::= '!' unary | '(' expression ')' | within | reference
 * within     ::= 'within' '(' pattern ')'          pattern ::= (segment | '*') (('.' | '..') (segment | '*'))*
 * reference  ::= segment ('.' segment)* '(' ')'
 * ```
 */
class AspectJParser : PsiParser {

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
        val file = builder.mark()
        // Empty input gives a root node with no children and no error.
        if (!builder.eof()) expression(builder)
        // Tokens the expression leaves unconsumed, such as a stray ')', each get their own error
        // node, so every token ends up in the tree.
        while (!builder.eof()) {
            val unexpected = builder.mark()
            val text = builder.tokenText
            builder.advanceLexer()
            unexpected.error(AopBundle.message("aop.parser.unexpected.token", text ?: ""))
        }
        file.done(root)
        return builder.treeBuilt
    }

    private fun expression(builder: PsiBuilder) {
        and(builder)
        // No node is marked for an operator chain: the operands and the '||' tokens sit side by
        // side under the enclosing node.
        while (builder.tokenType == AspectJTypes.OROR) {
            builder.advanceLexer()
            and(builder)
        }
    }

    private fun and(builder: PsiBuilder) {
        unary(builder)
        while (builder.tokenType == AspectJTypes.ANDAND) {
            builder.advanceLexer()
            unary(builder)
        }
    }

    /**
     * On a token that cannot start a pointcut, builder.error records the error without consuming
     * the token; e.g. "a() &&" ends with "pointcut expected" at the end of input.
     */
    private fun unary(builder: PsiBuilder) {
        when (builder.tokenType) {
            AspectJTypes.NOT -> {
                builder.advanceLexer()
                unary(builder)
            }
            AspectJTypes.LPAREN -> {
                builder.advanceLexer()
                expression(builder)
                expect(builder, AspectJTypes.RPAREN)
            }
            AspectJTypes.WITHIN -> within(builder)
            AspectJTypes.IDENTIFIER -> reference(builder)
            else -> builder.error(AopBundle.message("aop.parser.pointcut.expected"))
        }
    }

    private fun within(builder: PsiBuilder) {
        val within = builder.mark()
        builder.advanceLexer()
        // Without '(' the pattern is not parsed, and the node is closed holding only the keyword.
        if (expect(builder, AspectJTypes.LPAREN)) {
            pattern(builder)
            expect(builder, AspectJTypes.RPAREN)
        }
        within.done(AspectJTypes.WITHIN_POINTCUT)
    }

    /**
     * Each element is a name or '*', joined by '.' or '..'; e.g. com..* gives a segment, DOTDOT
     * and STAR, while a trailing separator leads to "type pattern expected".
     */
    private fun pattern(builder: PsiBuilder) {
        do {
            when (builder.tokenType) {
                AspectJTypes.IDENTIFIER -> segment(builder)
                AspectJTypes.STAR -> builder.advanceLexer()
                else -> {
                    builder.error(AopBundle.message("aop.parser.type.pattern.expected"))
                    return
                }
            }
        } while (advanceIf(builder, AspectJTypes.DOT) || advanceIf(builder, AspectJTypes.DOTDOT))
    }

    private fun reference(builder: PsiBuilder) {
        val reference = builder.mark()
        segment(builder)
        // Only single dots continue a reference name; '..' or '*' ends it, and then '(' is
        // expected.
        while (advanceIf(builder, AspectJTypes.DOT)) {
            if (builder.tokenType != AspectJTypes.IDENTIFIER) {
                builder.error(AopBundle.message("aop.parser.name.expected"))
                break
            }
            segment(builder)
        }
        // ')' is only looked for once '(' was found, so a missing '(' yields a single error.
        if (expect(builder, AspectJTypes.LPAREN)) expect(builder, AspectJTypes.RPAREN)
        reference.done(AspectJTypes.REFERENCE_POINTCUT)
    }

    /**
     * Consumes whatever token is current; every caller checks first that it is an IDENTIFIER.
     */
    private fun segment(builder: PsiBuilder) {
        val segment = builder.mark()
        builder.advanceLexer()
        segment.done(AspectJTypes.TYPE_NAME_SEGMENT)
    }

    private fun advanceIf(builder: PsiBuilder, type: IElementType): Boolean {
        if (builder.tokenType != type) return false
        builder.advanceLexer()
        return true
    }

    /**
     * A missing token is reported by its type's toString, and the current token is left for the
     * caller.
     */
    private fun expect(builder: PsiBuilder, type: IElementType): Boolean {
        if (advanceIf(builder, type)) return true
        builder.error(AopBundle.message("aop.parser.token.expected", type.toString()))
        return false
    }
}
