/*
 * Registers a plug-in suggestion provider for .txt files, owned by the host, and opens a file in a
 * HostFileEditor to check the banner that buildSuggestionIfNeeded builds. The first test checks
 * its text, its Install and Ignore actions, its 16-pixel icon, and that Ignore removes it for the
 * project. The second test checks that no banner appears when one of the suggested plug-in ids is
 * already present in the IDE.
 */
package com.telsaria.ampintellij.suggestion

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.telsaria.ampintellij.util.PluginSuggestionModel
import com.telsaria.ampintellij.util.buildSuggestionIfNeeded
import example.IdeHost
import example.openFileEditor
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.function.Function
import javax.swing.JLabel

class PluginSuggestionTest {
    private val host = IdeHost(File("src/test/resources/projects/start").absoluteFile) {}.open()

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    /** A provider as another part would give one: it suggests plug-ins for text files. */
    private fun suggest(vararg pluginIds: String) = AmplicodePluginSuggestionProvider.EP_NAME.point.registerExtension(
        object : AmplicodePluginSuggestionProvider {
            // A null from buildSuggestionIfNeeded means no banner for this file; otherwise its
            // result is wrapped as a java.util.function.Function.
            override fun getSuggestion(project: Project, file: VirtualFile): Function<FileEditor, EditorNotificationPanel?>? =
                buildSuggestionIfNeeded(project, PluginSuggestionModel("Text tools", pluginIds.toList(), "text.tools.dismissed")) {
                    // This condition decides per file; here only files with the txt extension get
                    // a suggestion.
                    file.extension == "txt"
                }?.let { Function(it::apply) }
        }, host,
    )

    @Test
    fun `the banner offers to install the plug-in until it is ignored for the project`() {
        suggest("org.example.text")
        val editor = host.openFileEditor("src/orders.txt")
        val banner = editor.banners.single() as EditorNotificationPanel
        assertEquals("Plugins that support this file are available", banner.text)
        assertEquals(listOf("Install Text tools", "Ignore"), banner.actionLabels.map { it.text })
        assertEquals(16, banner.components.filterIsInstance<JLabel>().first().icon.iconWidth)

        // The last label is Ignore. The open editor's banners are empty after the click, so the
        // click must lead to a banner update.
        banner.actionLabels.last().doClick()

        assertTrue(editor.banners.isEmpty())
        // A newly opened editor gets no banner either, because the dismissal is kept for the
        // project.
        assertTrue(host.openFileEditor("src/orders.txt").banners.isEmpty())
    }

    @Test
    fun `no banner when the IDE has one of the suggested plug-ins`() {
        suggest("org.example.text", "org.jetbrains.kotlin")
        assertTrue(host.openFileEditor("src/orders.txt").banners.isEmpty())
    }
}
