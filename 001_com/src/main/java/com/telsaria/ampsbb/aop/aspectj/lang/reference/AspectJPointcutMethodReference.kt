package com.telsaria.ampsbb.aop.aspectj.lang.reference

import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypeNameSegment
import com.telsaria.ampsbb.aop.aspectj.lang.psi.impl.AspectJElementFactory
import com.telsaria.ampsbb.aop.service.PointcutMethodSearch
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.icons.AllIcons
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.ResolveResult
import com.intellij.psi.impl.source.resolve.ResolveCache
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.InheritanceUtil
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.toUElement

/**
 * PSI reference for unqualified pointcut method references in AspectJ pointcut expressions.
 *
 * Resolves bare pointcut method names (no qualifier) against the project index
 * of `@Pointcut`-annotated methods via [PointcutMethodSearch].
 */
class AspectJPointcutMethodReference(
    element: AspectJTypeNameSegment,
) : PsiPolyVariantReferenceBase<AspectJTypeNameSegment>(
    element,
    TextRange(0, element.textLength),
) {

    private companion object {
        /**
         * The resolver is stateless and shared, and reads everything from the reference it is
         * given.
         */
        val RESOLVER = ResolveCache.PolyVariantResolver<AspectJPointcutMethodReference> { ref, _ ->
            ref.resolveInner()
        }
    }

    override fun multiResolve(incompleteCode: Boolean): Array<out ResolveResult> {
        // Results stay cached until the next PSI change, and no recursion guard is requested.
        return ResolveCache.getInstance(element.project)
            .resolveWithCaching(this, RESOLVER, false, incompleteCode)
    }

    override fun handleElementRename(newElementName: String): PsiElement {
        val newSegment = AspectJElementFactory.getInstance(element.project)
            .createTypeNameSegment(newElementName)
        // The freshly created segment replaces the old one, and the replacement becomes the
        // reference's element.
        return element.replace(newSegment)
    }

    /**
     * Resolves bare pointcut method names against the project index (all scope).
     *
     * Only methods declared in the enclosing class or one of its supertypes are
     * accepted; without an enclosing class every method with the name matches.
     */
    private fun resolveInner(): Array<out ResolveResult> {
        val name = element.text
        val project = element.project
        // The search scope includes libraries, so pointcuts declared in dependencies also resolve.
        val scope = GlobalSearchScope.allScope(project)
        val enclosing = enclosingClass()
        return PointcutMethodSearch.getInstance(project)
            .searchPointcutMethods(scope)
            .filter { it.name == name && isVisibleUnqualified(it, enclosing) }
            .map { PsiElementResolveResult(it) }
            .toTypedArray()
    }

    private fun enclosingClass(): PsiClass? {
        val injected = InjectedLanguageManager.getInstance(element.project)
        // Outside an injection host there is no enclosing class, and every same-named pointcut
        // matches.
        val host = injected.getInjectionHost(element) ?: return null
        val uHost = host.toUElement() ?: return null
        return uHost.getContainingUClass()?.javaPsi
    }

    private fun isVisibleUnqualified(method: PsiMethod, enclosing: PsiClass?): Boolean {
        if (enclosing == null) {
            return true
        }
        // Deep inheritance check, so methods from indirect supertypes are accepted too.
        return InheritanceUtil.isInheritorOrSelf(enclosing, method.containingClass, true)
    }

    /**
     * Completion candidates for pointcut methods in the project (all scope).
     *
     * - Method of the enclosing class or one of its supertypes: `pointcutName()` — bare ref.
     * - Otherwise: `ContainingClass.pointcutName()` — qualified ref.
     */
    override fun getVariants(): Array<Any> {
        val project = element.project
        val scope = GlobalSearchScope.allScope(project)
        val enclosing = enclosingClass()
        return PointcutMethodSearch.getInstance(project)
            .searchPointcutMethods(scope)
            .map { method ->
                val declaringClass = method.containingClass
                // Unlike resolve, a missing enclosing class makes every candidate qualified here.
                val lookupString = if (enclosing != null && isVisibleUnqualified(method, enclosing)) {
                    method.name
                } else {
                    "${declaringClass?.qualifiedName ?: declaringClass?.name ?: ""}.${method.name}"
                }
                LookupElementBuilder.create(method, lookupString)
                    .withTypeText("@Pointcut", true)
                    .withIcon(AllIcons.Nodes.Method)
                    .withInsertHandler(ParenthesesInsertHandler.getInstance(false))
            }
            .toTypedArray()
    }
}
