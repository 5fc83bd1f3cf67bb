package example

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.util.Disposer
import com.telsaria.ampintellij.ui.editor.html.HtmlEditorProvider
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.swing.JEditorPane
import javax.swing.JFrame
import javax.swing.JTabbedPane
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

/**
 * The IDE's editor tabs: a file opens in the editors of the registered file-editor providers that
 * accept it, each in a tab of the project's window.
 */
class HostFileEditorManager(private val host: IdeHost) : FileEditorManager(), Disposable {
    val editors = CopyOnWriteArrayList<FileEditor>()
    private val tabs = JTabbedPane()
    private var window: JFrame? = null
    private val closed = CountDownLatch(1)

    override fun openEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): List<FileEditor> {
        val file = descriptor.file
        val opened = host.extensionsOf<FileEditorProvider>("com.intellij.fileEditorProvider")
            .filter { if (it.acceptRequiresReadAction()) runReadAction { it.accept(host.project, file) } else it.accept(host.project, file) }
            .map { it.createEditor(host.project, file) }
        editors += opened
        host.out("opened ${file.name} in " + opened.joinToString { "${it.getName()} (${it.javaClass.simpleName})" }.ifEmpty { "no editor" })
        if (opened.isNotEmpty() && !GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater {
            for (editor in opened) tabs.addTab(file.name, null, editor.getComponent(), editor.getName())
            if (focusEditor) tabs.selectedIndex = tabs.tabCount - 1
            val frame = window ?: JFrame(host.project.name).also {
                window = it
                it.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
                it.contentPane.add(tabs)
                it.setSize(900, 650)
                it.addWindowListener(object : java.awt.event.WindowAdapter() {
                    override fun windowClosed(e: java.awt.event.WindowEvent) = closed.countDown()
                })
            }
            frame.isVisible = true
        }
        return opened
    }

    /** A text editor on the file's document, caret at its start. */
    override fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor? {
        val document = FileDocumentManager.getInstance().getDocument(descriptor.file) ?: return null
        host.out("opened ${descriptor.file.name} in a text editor")
        return EditorImpl(document, host.project, descriptor.file)
    }

    /** Waits until the person closes the project's window. */
    fun awaitClosed() = closed.await()

    override fun dispose() {
        editors.forEach(Disposer::dispose)
        SwingUtilities.invokeLater { window?.dispose() }
    }
}

/** The text that a file editor's page shows, once its renderer shows some; "" when none within 10 s. */
fun FileEditor.pageText(): String {
    repeat(100) {
        var text = ""
        SwingUtilities.invokeAndWait {
            text = getComponent().descendants().filterIsInstance<JEditorPane>().firstOrNull()
                ?.let { it.document.getText(0, it.document.length).trim() } ?: ""
        }
        if (text.isNotEmpty()) return text
        Thread.sleep(100)
    }
    return ""
}

/** The component and all components inside it. */
fun Component.descendants(): Sequence<Component> =
    sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.descendants() } ?: emptySequence())

/**
 * Opens a project file's HTML text, and another project file by its `file:` URL, in the plug-in's
 * HTML editor tabs, and prints what each tab shows; with [waitForClose], until the person closes the window.
 */
fun IdeHost.openHtmlEditors(htmlFile: String, urlFile: String, waitForClose: Boolean): List<FileEditor> {
    val page = File(projectDir, htmlFile)
    HtmlEditorProvider.openEditorByHtml(project, page.name, page.readText())
    HtmlEditorProvider.openEditorByUrl(project, File(urlFile).name, File(projectDir, urlFile).toPath().toUri().toString())
    SwingUtilities.invokeAndWait {}
    val manager = FileEditorManager.getInstance(project) as HostFileEditorManager
    if (manager.editors.isEmpty()) out("no editor opened: the HTML editor needs a display")
    for (editor in manager.editors) out("tab ${editor.getFile()?.name}: ${editor.pageText().replace(Regex("\\s+"), " ")}")
    if (waitForClose && manager.editors.isNotEmpty()) {
        out("close the window to end")
        manager.awaitClosed()
    }
    return manager.editors
}
