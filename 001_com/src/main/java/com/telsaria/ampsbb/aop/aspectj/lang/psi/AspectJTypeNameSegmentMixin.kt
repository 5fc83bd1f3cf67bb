package com.telsaria.ampsbb.aop.aspectj.lang.psi

import com.telsaria.ampsbb.aop.aspectj.lang.reference.AspectJPointcutMethodReference
import com.telsaria.ampsbb.aop.aspectj.lang.reference.AspectJTypeSegmentReference
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

/**
 * Provides PSI references for AspectJ name segments in pointcut expressions.
 *
 * 1. **TypeNameSegment** — qualified class names: one reference covering the
 *    qualified name accumulated up to this segment.
 *
 * 2. **ReferencePointcut** — names in a reference pointcut:
 *    - Single-segment name: bare method name (e.g. `mainPointcut()`) -> pointcut method reference
 */
fun AspectJTypeNameSegment.buildTypeSegmentReference(): Array<PsiReference> {
    // The reference covers the whole segment text.
    val textRange = TextRange(0, textLength)
    // A wildcard before this segment yields no reference; the intermediate flag is not used here.
    val (qualifiedName, _) = buildQualifiedNameInfo() ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(AspectJTypeSegmentReference(this, textRange, qualifiedName))
}

/**
 * Returns PSI references for this segment inside a reference pointcut.
 *
 * Last segment of a single-segment name (bare method name, e.g. `mainPointcut()`) -> pointcut method reference.
 * Otherwise -> one type segment reference covering the qualified name up to this segment.
 */
fun AspectJTypeNameSegment.refsInReferencePointcut(
    refPointcut: AspectJReferencePointcut
): Array<PsiReference> {
    val segments = refPointcut.typeNameSegmentList
    val index = segments.indexOf(this)
    // A segment missing from the pointcut's own list gets no references.
    if (index < 0) return PsiReference.EMPTY_ARRAY

    val textRange = TextRange(0, textLength)
    // For segments com, acme, Foo and index 1, this gives "com.acme".
    val qualifiedName = segments.take(index + 1).joinToString(".") { it.text }

    // Only a lone segment is treated as a bare method name; any multi-segment last part resolves
    // as a qualified name.
    return if (index == segments.size - 1) {
        // Last segment: bare method name -> pointcut method reference;
        // qualified name (e.g. Counter.mainPointcut) -> type segment reference
        if (segments.size > 1) {
            arrayOf(AspectJTypeSegmentReference(this, textRange, qualifiedName))
        } else {
            arrayOf(AspectJPointcutMethodReference(this))
        }
    } else {
        arrayOf(AspectJTypeSegmentReference(this, textRange, qualifiedName))
    }
}

/**
 * Builds (qualifiedName, isIntermediate) for this segment by walking siblings.
 *
 * Walks back through prev siblings collecting segment names joined with ".".
 * Stops at non-dot, non-segment tokens.
 *
 * Returns null when the walk stops at a wildcard token (asterisk or double-dot).
 */
private fun AspectJTypeNameSegment.buildQualifiedNameInfo(): Pair<String, Boolean>? {
    val parts = mutableListOf(text)
    var hadStopToken = false
    var sibling: PsiElement? = prevSibling
    while (sibling != null) {
        // Segments and dots are collected right to left, so each name is inserted at the front to
        // keep source order.
        when (sibling.node.elementType) {
            AspectJTypes.DOT -> {} // separator, continue
            else -> {
                if (sibling is AspectJTypeNameSegment) {
                    parts.add(0, sibling.text)
                } else {
                    // Only STAR or DOTDOT voids the name; any other token just ends the walk with
                    // the parts gathered so far.
                    hadStopToken = sibling.node.elementType == AspectJTypes.STAR ||
                                   sibling.node.elementType == AspectJTypes.DOTDOT
                    break
                }
            }
        }
        sibling = sibling.prevSibling
    }
    if (hadStopToken) return null
    // This is true only when a dot and another segment follow, e.g. for "com" in "com.acme".
    val isIntermediate = nextSibling?.node?.elementType == AspectJTypes.DOT &&
                         nextSibling?.nextSibling is AspectJTypeNameSegment
    return Pair(parts.joinToString("."), isIntermediate)
}
