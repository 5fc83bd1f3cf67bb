/*
 * Tokenizes pointcut text one token per advance call, keeping no lexer state between tokens, so
 * getState is always 0. start records the buffer and its end and reads the first token; each
 * advance begins where the previous token ended and sets its type, start and end.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.lexer

import com.intellij.lexer.LexerBase
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypes

/**
 * Splits a pointcut expression into names, the `within` keyword, dots, wildcards, parentheses and
 * the logical operators.
 */
class AspectJLexer : LexerBase() {
    private var buffer: CharSequence = ""
    private var endOffset = 0
    private var tokenStart = 0
    private var tokenEnd = 0
    private var tokenType: IElementType? = null

    override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
        this.buffer = buffer
        this.endOffset = endOffset
        // Setting tokenEnd, not tokenStart, makes the first advance begin at startOffset.
        tokenEnd = startOffset
        advance()
    }

    override fun getState(): Int = 0

    override fun getTokenType(): IElementType? = tokenType

    override fun getTokenStart(): Int = tokenStart

    override fun getTokenEnd(): Int = tokenEnd

    override fun getBufferSequence(): CharSequence = buffer

    override fun getBufferEnd(): Int = endOffset

    override fun advance() {
        tokenStart = tokenEnd
        // A null token type past endOffset tells the caller the input is used up.
        if (tokenStart >= endOffset) {
            tokenType = null
            return
        }
        val c = buffer[tokenStart]
        var end = tokenStart + 1
        tokenType = when {
            c.isWhitespace() -> {
                while (end < endOffset && buffer[end].isWhitespace()) end++
                TokenType.WHITE_SPACE
            }
            Character.isJavaIdentifierStart(c) -> {
                // A name runs over all Java identifier characters, so only the whole word "within"
                // becomes WITHIN, while "withinX" stays an identifier.
                while (end < endOffset && Character.isJavaIdentifierPart(buffer[end])) end++
                if (buffer.subSequence(tokenStart, end).toString() == "within") AspectJTypes.WITHIN else AspectJTypes.IDENTIFIER
            }
            // Two dots make one DOTDOT token, checked before the single dot; "..." gives DOTDOT
            // then DOT.
            c == '.' && next('.') -> { end++; AspectJTypes.DOTDOT }
            c == '.' -> AspectJTypes.DOT
            c == '*' -> AspectJTypes.STAR
            c == '(' -> AspectJTypes.LPAREN
            c == ')' -> AspectJTypes.RPAREN
            c == '!' -> AspectJTypes.NOT
            // A lone '&' or '|', like any other unknown character, becomes a one-character
            // BAD_CHARACTER token.
            c == '&' && next('&') -> { end++; AspectJTypes.ANDAND }
            c == '|' && next('|') -> { end++; AspectJTypes.OROR }
            else -> TokenType.BAD_CHARACTER
        }
        tokenEnd = end
    }

    /**
     * Peeks at the character after tokenStart, never past endOffset.
     */
    private fun next(c: Char): Boolean = tokenStart + 1 < endOffset && buffer[tokenStart + 1] == c
}
