/*
 * Checks the HTTP request generator on Spring controllers in a sample project. A gutter marker or
 * a URL path inlay on a mapping method writes that method's request into a new .http scratch file.
 * parseRequestInfo derives the HTTP method and the joined path from the annotations. After three
 * free uses the paid functionality dialog opens instead. The IDE config directory is deleted
 * before each host opens, and dialogs are answered by the answers callback and reported into
 * printed.
 */
package com.telsaria.amplicode.connekt

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import com.intellij.psi.PsiJavaFile
import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.amplicode.connekt.endpoint.parseRequestInfo
import example.DialogAnswers
import example.IdeHost
import example.clickLineMarker
import example.clickUrlPathInlay
import example.lineMarkers
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

/** The HTTP request generator in the IDE stand-in, on Spring controllers of a test project; free uses counted from none. */
class ConnektRequestTest {
    /**
     * Synchronized because both the dialog callback and the host callback add to it.
     */
    private val printed = java.util.Collections.synchronizedList(ArrayList<String>())
    private val answers = DialogAnswers { printed.add(it) }
    private val host = run {
        // Deleting the config path first clears whatever an earlier test stored there before the
        // host reads it.
        FileUtil.delete(File(PathManager.getConfigPath()))
        IdeHost(File("src/test/resources/projects/connekt").absoluteFile) { printed.add(it) }.open()
    }

    @AfterEach
    fun dispose() {
        answers.close()
        Disposer.dispose(host)
    }

    @Test
    fun `clicking the gutter marker of a mapping method writes its request into a new scratch file`() {
        val markers = host.lineMarkers(OWNERS)
        // One marker per mapping method, in source order; named gets none.
        assertEquals(listOf("findOwner", "updateOwner", "createOwner", "deleteOwner"), markers.map { it.element.text })

        // markers[1] is updateOwner's marker.
        val files = host.clickLineMarker(markers[1])

        assertEquals(listOf("updateOwner.http"), files.map { it.name })
        // The {id} variable is filled with 0, the notify parameter with true, and the JSON body
        // starts as {}.
        assertEquals("PUT http://localhost:8080/api/owners/0?notify=true\nContent-Type: application/json\n\n{}\n", files.single().readText())
    }

    @Test
    fun `the URL path inlay's action writes the request of the method the path maps`() {
        // The offset lands on deleteOwner's regex-constrained path.
        val files = host.clickUrlPathInlay(OWNERS, host.psiFile(OWNERS).text.indexOf("owners/{id:"))

        // DELETE has no body, so the file ends after the request line; reason is filled with its
        // own name.
        assertEquals("DELETE http://localhost:8080/api/owners/0?reason=reason\n", files.single().readText())
    }

    @Test
    fun `the path joins the class's and the method's mappings, the HTTP method comes from the annotation`() {
        // Maps every method of the three controllers to its method and path, or to null when it
        // has no mapping.
        val requests = listOf(OWNERS, "com/example/web/ReportController.java", "com/example/web/PingController.java")
            .flatMap { (host.psiFile(it) as PsiJavaFile).classes.single().methods.toList() }
            .associate { it.name to parseRequestInfo(it)?.let { info -> "${info.httpMethod} ${info.path}" } }

        assertEquals(mapOf(
            "findOwner" to "GET /api/owners/{id}", "updateOwner" to "PUT /api/owners/{id}",
            // the first of the paths; the method attribute of @RequestMapping
            "createOwner" to "POST /api/owners", "deleteOwner" to "DELETE /api/owners/{id:\\d{1,9}}", "named" to null,
            // the class's method when the method's mapping names none; a shortcut's own method and no path of its own
            "daily" to "POST /reports/daily", "list" to "GET /reports",
            // no class mapping and no method: GET; the path a String constant of another class
            "ping" to "GET /ping",
        ), requests)
        // A class, not a method, yields no request info.
        assertNull(parseRequestInfo((host.psiFile(OWNERS) as PsiJavaFile).classes.single()))
    }

    @Test
    fun `three requests are free, then the paid functionality dialog opens instead`() {
        val marker = host.lineMarkers(OWNERS).first()

        // Four clicks on the same marker each return the files they created.
        val files = (1..4).map { host.clickLineMarker(marker) }

        // Each repeat gets a numbered name, _1 then _2. The fourth click writes nothing.
        assertEquals(listOf(listOf("findOwner.http"), listOf("findOwner_1.http"), listOf("findOwner_2.http"), emptyList()), files.map { list -> list.map { it.name } })
        assertTrue(printed.single { it.startsWith("dialog ") }.contains("This feature is part of the paid subscription."), printed.toString())
        // Once the free uses are spent the CONNECT feature reports itself unavailable.
        assertFalse(PftService.isAvailable(PremPlace.CONNECT))
    }

    companion object {
        const val OWNERS = "com/example/web/OwnerController.java"
    }
}
