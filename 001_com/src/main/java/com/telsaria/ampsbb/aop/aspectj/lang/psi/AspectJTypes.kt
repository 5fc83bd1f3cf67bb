package com.telsaria.ampsbb.aop.aspectj.lang.psi

import com.intellij.psi.tree.IElementType
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage

/**
 * Token and element types of the pointcut language.
 */
object AspectJTypes {
    @JvmField val IDENTIFIER = IElementType("IDENTIFIER", AspectJLanguage.INSTANCE)
    @JvmField val WITHIN = IElementType("within", AspectJLanguage.INSTANCE)
    @JvmField val DOT = IElementType(".", AspectJLanguage.INSTANCE)
    @JvmField val DOTDOT = IElementType("..", AspectJLanguage.INSTANCE)
    @JvmField val STAR = IElementType("*", AspectJLanguage.INSTANCE)
    @JvmField val LPAREN = IElementType("(", AspectJLanguage.INSTANCE)
    @JvmField val RPAREN = IElementType(")", AspectJLanguage.INSTANCE)
    @JvmField val ANDAND = IElementType("&&", AspectJLanguage.INSTANCE)
    @JvmField val OROR = IElementType("||", AspectJLanguage.INSTANCE)
    @JvmField val NOT = IElementType("!", AspectJLanguage.INSTANCE)

    /** `name()` or `a.b.Type.name()`: a pointcut named by its method. */
    @JvmField val REFERENCE_POINTCUT = IElementType("REFERENCE_POINTCUT", AspectJLanguage.INSTANCE)

    /** `within(type name pattern)`. */
    @JvmField val WITHIN_POINTCUT = IElementType("WITHIN_POINTCUT", AspectJLanguage.INSTANCE)

    /** One name of a qualified name or type name pattern. */
    @JvmField val TYPE_NAME_SEGMENT = IElementType("TYPE_NAME_SEGMENT", AspectJLanguage.INSTANCE)
}
