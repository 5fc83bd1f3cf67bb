/*
 * Opens HTML editor tabs in a project host and checks what they render and how their pages talk
 * back. Pages come from a template string, from a file URL, or from a model that a loader returns
 * later. Each test opens the host itself and then reads the open editors from the host's file
 * editor manager. It walks each editor's Swing component tree to reach the rendered document and
 * the browser object. Browser queries return futures: a handled action completes with the
 * handler's answer, and an unknown action fails.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.intellij.ide.browsers.actions.WebPreviewFileType
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.Disposer
import com.intellij.ui.jcef.JBCefBrowserBase
import example.HostFileEditorManager
import example.IdeHost
import example.descendants
import example.openHtmlEditors
import example.pageText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.SwingUtilities
import javax.swing.text.html.CSS
import javax.swing.text.html.HTMLDocument

class HtmlEditorTest {
    /**
     * Filled by the host's print callback; the tab lines asserted below land here.
     */
    private val printed = ArrayList<String>()
    private val host = IdeHost(File("src/test/resources/projects/html").absoluteFile) { printed.add(it) }

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    @Test
    fun `an HTML string and a file URL open in HTML editor tabs`() {
        host.open()
        // waitForClose is false, so the tabs stay open while their files are checked.
        val editors = host.openHtmlEditors("page.html", "notes.html", waitForClose = false)
        assertEquals(listOf("page.html", "notes.html"), editors.map { it.getFile()?.name })
        assertTrue(editors.all { it is HtmlFileEditor })
        assertTrue("tab page.html: Release notes This page was handed to the HTML editor as a string." in printed)
        assertTrue("tab notes.html: Notes This file was opened by its file: URL." in printed)
    }

    @Test
    fun `a page gets its model's local resources and JS queries, also when the model loads later`() {
        host.open()
        val template = HtmlEditorTemplate("HtmlEditorTest").apply {
            addParam("TITLE", "Orders")
            addQueryScript("orders", onSuccess = "document.getElementById('total').textContent = response")
        }
        // The block configures the model before the page opens: it serves style.css under that
        // name and answers the orders query's count action.
        HtmlEditorProvider.openEditorByHtml(host.project, "orders", template.createTextFromInternal(host.project)) {
            resources["style.css"] = LocalResource("projects/html/style.css", "text/css")
            queries += JsQuery("orders", "count") { it.callback.success("3 orders ${it.payload}".trim()) }
        }
        // An empty invokeAndWait flushes the events already queued on the UI thread, so the editor
        // opened above exists before it is looked up.
        SwingUtilities.invokeAndWait {}
        val editor = (FileEditorManager.getInstance(host.project) as HostFileEditorManager).editors.single()
        assertEquals("Orders of html\nTotal:", editor.pageText())
        val document = editor.find<JEditorPane>().document as HTMLDocument
        // The colour comes from style.css, which shows that the local resource reached the page.
        assertEquals("#aa2200", document.styleSheet.getRule("p.total").getAttribute(CSS.Attribute.COLOR).toString())

        val browser = editor.browser()
        assertEquals("3 orders in May", browser.query("orders", """{"action":"count","payload":"in May"}""").get(10, TimeUnit.SECONDS))
        // With only the action name, the expected answer has no payload text. The handler's trim
        // drops the space that an empty payload leaves behind.
        assertEquals("3 orders", browser.query("orders", "count").get(10, TimeUnit.SECONDS))
        // delete has no handler, so the future fails and get wraps the failure in
        // ExecutionException.
        assertThrows<ExecutionException> { browser.query("orders", "delete").get(10, TimeUnit.SECONDS) }

        // the page and the handlers are those of the model that the loader returns
        HtmlEditorProvider.asyncOpenEditor(host.project, "later", WebPreviewFileType.INSTANCE) {
            HtmlCefEditorModel("<html><body><p>Loaded later</p></body></html>").apply {
                queries += JsQuery("ping", "ping") { it.callback.success("pong") }
            }
        }
        SwingUtilities.invokeAndWait {}
        // last is taken because the orders editor is still open.
        val later = (FileEditorManager.getInstance(host.project) as HostFileEditorManager).editors.last()
        assertEquals("Loaded later", later.pageText())
        assertEquals("pong", later.browser().query("ping", "ping").get(10, TimeUnit.SECONDS))
    }

    @Test
    fun `a model loader that fails shows its error in the tab`() {
        host.open()
        // error throws inside the loader; the tab should show that message instead of a page.
        HtmlEditorProvider.asyncOpenEditor(host.project, "broken", WebPreviewFileType.INSTANCE) { error("no orders table") }
        SwingUtilities.invokeAndWait {}
        val editor = (FileEditorManager.getInstance(host.project) as HostFileEditorManager).editors.single()
        assertTrue("no orders table" in editor.pageText(), editor.pageText())
    }

    /**
     * Finds the browser through the component that carries it as a client property keyed by the
     * browser class.
     */
    private fun FileEditor.browser() = find<JComponent> { it.getClientProperty(JBCefBrowserBase::class.java) != null }
        .getClientProperty(JBCefBrowserBase::class.java) as JBCefBrowserBase

    /**
     * Returns the first descendant of type T that matches where. first throws
     * NoSuchElementException when nothing matches, which fails the test.
     */
    private inline fun <reified T> FileEditor.find(where: (T) -> Boolean = { true }): T =
        getComponent().descendants().filterIsInstance<T>().first(where)
}
