package example

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.microservices.url.inlay.UrlPathInlayAction
import com.intellij.microservices.url.inlay.UrlPathInlayHint
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.mvc.request.SpringMergingMvcRequestMappingLineMarkerProvider
import java.awt.event.MouseEvent
import java.io.File
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * The gutter markers of a file, in text order: the line-marker providers registered for its language are
 * asked for each element (the Spring gutter asks its merging providers, which is what this plug-in's are).
 */
fun IdeHost.lineMarkers(relativePath: String): List<RelatedItemLineMarkerInfo<PsiElement>> {
    val file = psiFile(relativePath)
    val point = "com.intellij.codeInsight.lineMarkerProvider"
    val providers = declarationsOf(point).zip(extensionsOf<Any>(point))
        .filter { (declaration, _) -> declaration.getAttribute("language") == file.language.id }
        .mapNotNull { it.second as? SpringMergingMvcRequestMappingLineMarkerProvider }
    val markers = ArrayList<RelatedItemLineMarkerInfo<PsiElement>>()
    runReadAction {
        file.accept(object : PsiRecursiveElementWalkingVisitor() {
            override fun visitElement(element: PsiElement) {
                providers.forEach { it.collectLineMarkers(element, markers) }
                super.visitElement(element)
            }
        })
    }
    val text = file.text
    markers.forEachIndexed { index, marker ->
        out("line marker ${index + 1} at line ${text.substring(0, marker.range.startOffset).count { it == '\n' } + 1} on ${marker.element.text}: ${marker.lineMarkerTooltip}")
    }
    return markers
}

/** Clicks a marker's icon as a person does, and returns the files the click opened in editors, saved as the IDE saves them. */
fun IdeHost.clickLineMarker(marker: RelatedItemLineMarkerInfo<PsiElement>): List<File> = openedFilesOf {
    marker.navigationHandler?.navigate(MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false), marker.element)
}

/**
 * Clicks the URL path inlay at a URL path in a mapping annotation (the literal at [offset]) and, in the list of
 * its actions that are available there, the one at [choice] (from 1). Returns the files that opened in editors.
 */
fun IdeHost.clickUrlPathInlay(relativePath: String, offset: Int, choice: Int = 1): List<File> {
    val file = psiFile(relativePath)
    val literal = runReadAction { PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiLiteralExpression::class.java) }
        ?.takeIf { it.value is String && PsiTreeUtil.getParentOfType(it, PsiAnnotation::class.java) != null }
        ?: error("no URL path inlay at offset $offset of $relativePath")
    val hint = UrlPathInlayHint(UrlPathContext(literal.value as String))
    val actions = extensionsOf<UrlPathInlayAction>("com.intellij.microservices.urlPathInlayAction").filter { it.isAvailable(file, hint) }
    out("URL path inlay on ${hint.context.path}: " + actions.mapIndexed { index, action -> "${index + 1}. ${action.name}" }.joinToString())
    val editor = editor(relativePath, offset)
    return openedFilesOf {
        actions[choice - 1].actionPerformed(file, editor, hint.context, MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false))
    }
}

/** Runs a click on the Swing thread and waits until the screen is quiet; saves and prints the files opened in editors meanwhile. */
private fun IdeHost.openedFilesOf(click: () -> Unit): List<File> {
    val before = EditorFactory.getInstance().allEditors.toSet()
    SwingUtilities.invokeAndWait(click)
    waitForUi()
    return EditorFactory.getInstance().allEditors.filter { it !in before }.mapNotNull { (it as EditorImpl).virtualFile?.let { file -> it to File(file.path) } }
        .map { (editor, file) ->
            file.writeText(editor.document.text)
            out("file ${file.path}:\n${file.readText()}")
            file
        }
}

/** `linemarkers <file> [click <n>]` and `inlay <file> <offset> [click <n>]`: list, then click the n-th (from 1). */
fun IdeHost.runSpringRequestJob(command: String, args: List<String>) {
    val click = args.indexOf("click").takeIf { it >= 0 }?.let { args[it + 1].toInt() }
    when (command) {
        "linemarkers" -> lineMarkers(args[0]).let { markers -> if (click != null) clickLineMarker(markers[click - 1]) }
        "inlay" -> clickUrlPathInlay(args[0], args[1].toInt(), click ?: 1)
    }
}
