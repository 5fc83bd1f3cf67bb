/*
 * Checks the AspectJ pointcut language support on a sample project. It covers parsing of .aspectj
 * files and of pointcut strings injected into aspect annotations, and references from pointcut
 * names to methods, packages and classes with their variants and rename. It also checks the
 * annotator's warnings. Each check finds a snippet's offset in a file and asks the host for the
 * references, injected files or annotations there.
 */
package com.telsaria.ampsbb.aop.aspectj

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPackage
import com.intellij.psi.util.PsiTreeUtil
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJFile
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJReferencePointcut
import example.IdeHost
import example.annotate
import example.injectedFiles
import example.referencesAt
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class AspectJLanguageTest {
    private val host = IdeHost(File("src/test/resources/projects/aspectj").absoluteFile) {}.open()

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    /**
     * Asserts that the snippet exists, then adds 1 so the offset falls inside it rather than on
     * its first character.
     */
    private fun offsetOf(path: String, text: String) = host.psiFile(path).text.indexOf(text).also { assertTrue(it >= 0) } + 1

    @Test
    fun `aspectj files and the pointcut text of AspectJ annotations parse as the pointcut language`() {
        val file = host.psiFile("pointcuts/right.aspectj")
        assertTrue(file is AspectJFile)
        // The well-formed file parses without any error element.
        assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement::class.java))
        val pointcut = PsiTreeUtil.findChildOfType(file, AspectJReferencePointcut::class.java)!!
        assertEquals(listOf("anyService"), pointcut.typeNameSegmentList.map { it.text })

        // The injected pointcut strings come back in source order, one file per annotation string.
        val injected = host.injectedFiles(host.psiFile("com/example/aspects/LoggingAspect.java"))
        assertEquals(
            listOf("anyService() && within(com.example..*)", "serviceCall() || com.example.aspects.BaseAspect.anyService()"),
            injected.map { it.text },
        )
        assertTrue(injected.all { it.language == AspectJLanguage.INSTANCE })
    }

    @Test
    fun `pointcut references resolve to pointcut methods, packages and classes, rename and offer variants`() {
        val aspect = "com/example/aspects/LoggingAspect.java"
        // The first anyService() in the file is the bare one; it resolves to the method declared
        // in BaseAspect.
        val bare = host.referencesAt(aspect, offsetOf(aspect, "anyService()")).single()
        assertEquals("BaseAspect.anyService", (bare.resolve() as PsiMethod).let { "${it.containingClass!!.name}.${it.name}" })
        // Completion offers the known pointcut names, anyService and serviceCall.
        assertEquals(listOf("anyService", "serviceCall"), bare.variants.map { (it as LookupElement).lookupString })
        // The snippet ending in a quote finds the qualified anyService() at the end of its string,
        // which resolves to the same method.
        val qualified = host.referencesAt(aspect, offsetOf(aspect, "anyService()\")")).single()
        assertEquals(bare.resolve(), qualified.resolve())
        // In com.example..* the segment example resolves to the package com.example.
        assertEquals("com.example", (host.referencesAt(aspect, offsetOf(aspect, "example..")).single().resolve() as PsiPackage).qualifiedName)
        assertEquals("com.example.aspects.BaseAspect", (host.referencesAt(aspect, offsetOf(aspect, "BaseAspect.")).single().resolve() as PsiClass).qualifiedName)

        var renamed = ""
        // Rename edits PSI, so it runs in a write action; the returned element's file is the
        // injected pointcut text.
        ApplicationManager.getApplication().runWriteAction { renamed = bare.handleElementRename("renamed").containingFile.text }
        assertEquals("renamed() && within(com.example..*)", renamed)
    }

    @Test
    fun `a name segment after a wildcard has no reference`() {
        val path = "pointcuts/wrong.aspectj"
        // service.* holds the wildcard, so no reference is created for the name after it.
        assertEquals(emptyList<Any>(), host.referencesAt(path, offsetOf(path, "service.*")))
    }

    @Test
    fun `annotator warns on pointcut names that resolve to nothing or to a method without Pointcut`() {
        // Each warning shows its flagged text and message, in source order.
        assertEquals(
            listOf("'anyService': Cannot resolve pointcut 'anyService'", "'helper': Cannot resolve pointcut 'helper'"),
            host.annotate("com/example/aspects/AuditAspect.java").map { "'${it.text}': ${it.message}" },
        )
        assertEquals(listOf("missing"), host.annotate("pointcuts/wrong.aspectj").map { it.text })
        // Files whose pointcut names all resolve to Pointcut methods get no warnings.
        assertEquals(emptyList<Any>(), host.annotate("com/example/aspects/LoggingAspect.java"))
        assertEquals(emptyList<Any>(), host.annotate("pointcuts/right.aspectj"))
    }
}
