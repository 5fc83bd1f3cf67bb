package example

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInsight.ExternalAnnotationsManager
import com.intellij.codeInsight.InferredAnnotationsManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.core.CoreJavaPsiImplementationHelper
import com.intellij.lang.ASTFactory
import com.intellij.lang.ASTNode
import com.intellij.lang.jvm.facade.JvmElementProvider
import com.intellij.mock.MockFileDocumentManagerImpl
import com.intellij.mock.MockProject
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.TransactionGuard
import com.intellij.openapi.application.TransactionGuardImpl
import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard
import com.intellij.openapi.extensions.DefaultPluginDescriptor
import com.intellij.openapi.extensions.ExtensionPoint
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.local.CoreLocalFileSystem
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile
import com.intellij.pom.PomModel
import com.intellij.pom.PomModelAspect
import com.intellij.pom.PomTransaction
import com.intellij.pom.java.InternalPersistentJavaLanguageLevelReaderService
import com.intellij.pom.tree.TreeAspect
import com.intellij.pom.tree.events.impl.TreeChangeEventImpl
import com.intellij.psi.JavaModuleSystem
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiImportList
import com.intellij.psi.PsiImportStatementBase
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiTreeChangeListener
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.PsiDocumentManagerBase
import com.intellij.psi.impl.PsiManagerImpl
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil
import com.intellij.psi.impl.source.codeStyle.IndentHelper
import com.intellij.psi.impl.source.resolve.reference.PsiReferenceContributorEP
import com.intellij.psi.impl.source.tree.LeafElement
import com.intellij.util.Function
import org.jetbrains.kotlin.asJava.KotlinAsJavaSupport
import org.jetbrains.kotlin.asJava.LightClassGenerationSupport
import org.jetbrains.kotlin.cli.jvm.compiler.CliKotlinAsJavaSupport
import org.jetbrains.kotlin.cli.jvm.compiler.CliLightClassGenerationSupport
import org.jetbrains.kotlin.cli.jvm.compiler.CliTraceHolder
import org.jetbrains.kotlin.cli.jvm.compiler.MockExternalAnnotationsManager
import org.jetbrains.kotlin.cli.jvm.compiler.MockInferredAnnotationsManager
import org.jetbrains.kotlin.config.LanguageVersionSettingsImpl
import org.jetbrains.kotlin.idea.KotlinFileType
import org.jetbrains.kotlin.parsing.KotlinParserDefinition
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

// The IDE's part for the JPA tools: editing PSI, Kotlin, and running code-insight handlers, quick fixes and references.

/** Runs a code-insight handler as the IDE's Generate action does: project, an editor with the caret at [offset], the file. */
fun IdeHost.runCodeInsightHandler(handler: CodeInsightActionHandler, relativePath: String, offset: Int): PsiFile {
    val editor = editor(relativePath, offset)
    val file = psiFile(relativePath)
    runCommand(null) {
        if (handler.startInWriteAction()) ApplicationManager.getApplication().runWriteAction { handler.invoke(project, editor, file) }
        else handler.invoke(project, editor, file)
    }
    return file
}

/** Runs a command as the IDE does; what fails in it fails the job (the core's command processor would only log it). */
private fun IdeHost.runCommand(name: String?, command: () -> Unit) {
    var failure: Throwable? = null
    CommandProcessor.getInstance().executeCommand(project, { runCatching(command).onFailure { failure = it } }, name, null)
    failure?.let { throw it }
}

/** Applies a quick fix as the IDE does when it is chosen on a problem: on the element at [offset], in a write command. */
fun IdeHost.applyQuickFix(fix: LocalQuickFix, relativePath: String, offset: Int): PsiFile {
    val file = psiFile(relativePath)
    val element = file.findElementAt(offset) ?: error("no element at $offset in $relativePath")
    val descriptor = object : ProblemDescriptor {
        override val psiElement: PsiElement = element
    }
    runCommand(fix.getFamilyName()) {
        if (fix.startInWriteAction()) ApplicationManager.getApplication().runWriteAction { fix.applyFix(project, descriptor) }
        else fix.applyFix(project, descriptor)
    }
    return file
}

/** The platform's reference contributors point (`psi.referenceContributor`) with plugin.xml's contributors, for the core's registry to ask. */
fun IdeHost.registerReferenceContributors() {
    val area = appEnvironment.application.extensionArea as ExtensionsAreaImpl
    val point = "com.intellij.psi.referenceContributor"
    if (area.hasExtensionPoint(point)) return
    area.registerExtensionPoint(point, PsiReferenceContributorEP::class.java.name, ExtensionPoint.Kind.BEAN_CLASS, true)
    for (declaration in declarationsOf(point)) {
        val bean = PsiReferenceContributorEP()
        bean.language = declaration.getAttribute("language").ifEmpty { "any" }
        bean.implementationClass = declaration.getAttribute("implementation")
        bean.pluginDescriptor = DefaultPluginDescriptor("com.telsaria.ampintellij")
        area.getExtensionPoint<PsiReferenceContributorEP>(point).registerExtension(bean, this)
    }
}

/**
 * The IDE's local file system for the host: one file object per path, as in the IDE (documents and PSI hang
 * on it), and the project's files are writable. Edits stay in the files' PSI and documents; the host saves
 * nothing back to disk.
 */
class HostLocalFileSystem : CoreLocalFileSystem() {
    private val files = ConcurrentHashMap<Path, HostLocalFile>()

    override fun findFileByNioFile(file: Path): VirtualFile? =
        super.findFileByNioFile(file)?.let { files.computeIfAbsent(file.toAbsolutePath().normalize()) { HostLocalFile(this, it) } }
}

class HostLocalFile(private val fs: HostLocalFileSystem, path: Path) : CoreLocalVirtualFile(fs, path) {
    override fun isWritable(): Boolean = true
    // listed anew each time (the core's file keeps its first listing), so files created later show
    override fun getChildren(): Array<VirtualFile> =
        if (!isDirectory) EMPTY_ARRAY else Files.list(file).use { paths -> paths.toList() }.mapNotNull { fs.findFileByNioFile(it) }.toTypedArray()
    override fun getParent(): VirtualFile? = file.parent?.let { fs.findFileByNioFile(it) }
}

private val HOST_DOCUMENT = Key.create<Document>("host.document")

/** The IDE's documents of files: one per file, kept with it, so that its PSI and editors share it (the core's keeps none for PSI). */
class HostFileDocumentManager : MockFileDocumentManagerImpl(HOST_DOCUMENT, Function { DocumentImpl(it) }) {
    override fun getDocument(file: VirtualFile): Document? =
        getCachedDocument(file) ?: super.getDocument(file)?.also { file.putUserData(HOST_DOCUMENT, it) }
}

/** Where the IDE puts an import or a member added with no anchor: imports in name order, members at the class's end. */
class HostJavaPsiImplementationHelper(project: Project) : CoreJavaPsiImplementationHelper(project) {
    override fun getDefaultImportAnchor(list: PsiImportList, statement: PsiImportStatementBase): ASTNode? =
        list.allImportStatements.firstOrNull { it.text > statement.text }?.node

    override fun getDefaultMemberAnchor(psiClass: com.intellij.psi.PsiClass, member: com.intellij.psi.PsiMember): PsiElement? = psiClass.rBrace
}

/**
 * What the IDE gives Java PSI reads and PSI edits and the core lacks: the Java services and points resolving
 * needs (no external or inferred annotations here), the PSI model that runs a change as a transaction (PSI
 * events and the file's document kept in step), the indent of a node, and the layout of the class bodies a
 * command changed once it ends.
 */
fun IdeHost.registerPsiSupport() {
    val application = appEnvironment.application
    val appArea = application.extensionArea as ExtensionsAreaImpl
    appArea.registerExtensionPoint(JavaModuleSystem.EP_NAME.name, JavaModuleSystem::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
    appArea.registerExtensionPoint("com.intellij.documentWriteAccessGuard", DocumentWriteAccessGuard::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
    application.registerService(InternalPersistentJavaLanguageLevelReaderService::class.java, InternalPersistentJavaLanguageLevelReaderService.DefaultImpl())
    application.registerService(TransactionGuard::class.java, TransactionGuardImpl())
    application.picoContainer.unregisterComponent(FileDocumentManager::class.java.name)
    application.registerService(FileDocumentManager::class.java, HostFileDocumentManager())
    val projectArea = project.extensionArea as ExtensionsAreaImpl
    projectArea.registerExtensionPoint(JvmElementProvider.EP_NAME.name, JvmElementProvider::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
    projectArea.registerExtensionPoint(PsiTreeChangePreprocessor.EP.name, PsiTreeChangePreprocessor::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
    projectArea.registerExtensionPoint(PsiTreeChangeListener.EP.name, PsiTreeChangeListener::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
    val project = project as MockProject
    project.registerService(ExternalAnnotationsManager::class.java, MockExternalAnnotationsManager())
    project.registerService(InferredAnnotationsManager::class.java, MockInferredAnnotationsManager())
    val layout = HostMemberLayout()
    project.registerService(PomModel::class.java, HostPomModel(project, layout))
    appEnvironment.application.registerService(IndentHelper::class.java, HostIndentHelper())
    appEnvironment.application.messageBus.connect(this).subscribe(CommandListener.TOPIC, object : CommandListener {
        override fun beforeCommandFinished(event: CommandEvent) = ApplicationManager.getApplication().runWriteAction { layout.apply() }
    })
}

class HostPomModel(private val project: Project, private val layout: HostMemberLayout) : UserDataHolderBase(), PomModel {
    private val treeAspect = TreeAspect()

    @Suppress("UNCHECKED_CAST")
    override fun <T : PomModelAspect> getModelAspect(aspect: Class<T>): T? = if (aspect == TreeAspect::class.java) treeAspect as T else null

    override fun runTransaction(transaction: PomTransaction) {
        val file = transaction.changeScope.containingFile
        val psiManager = PsiManager.getInstance(project) as PsiManagerImpl
        val synchronizer = (PsiDocumentManager.getInstance(project) as PsiDocumentManagerBase).synchronizer
        val document = file?.viewProvider?.virtualFile?.let { FileDocumentManager.getInstance().getCachedDocument(it) }
        if (document != null) synchronizer.startTransaction(project, document, file)
        (file as? PsiFileImpl)?.beforeAstChange()
        psiManager.beforeChange(true)
        try {
            transaction.run()
            val changes = transaction.accumulatedEvent.getChangeSet(treeAspect) as? TreeChangeEventImpl
            if (changes != null && file != null) {
                synchronizer.processEvents(changes, file)
                changes.fireEvents()
                changes.sortedChanges.forEach { layout.record(it.changedParent) }
            }
        } finally {
            psiManager.afterChange(true)
            // a file without a document (an injected fragment) keeps its text in its tree
            if (document != null) {
                synchronizer.commitTransaction(document)
                file.viewProvider.contentsSynchronized()
            }
        }
    }
}

class HostIndentHelper : IndentHelper() {
    override fun getIndent(file: PsiFile, element: ASTNode): Int = getIndent(file, element, false)

    override fun getIndent(file: PsiFile, element: ASTNode, includeNonSpace: Boolean): Int {
        val text = file.viewProvider.contents
        var start = element.startOffset
        while (start > 0 && text[start - 1] != '\n') start--
        val line = text.subSequence(start, element.startOffset)
        return if (includeNonSpace) line.length else line.takeWhile { it == ' ' || it == '\t' }.length
    }
}

/**
 * Stand-in for the IDE's formatting of what a command changed, for class bodies and import lists only: each
 * member starts its own line at the body's indent (a blank line before an added one), the closing brace its
 * own line at the class's indent, an added member's lines move with it, and each import has its own line.
 */
class HostMemberLayout {
    private val bodies = LinkedHashSet<ASTNode>()
    private var applying = false

    fun record(node: ASTNode) {
        if (!applying && (node.psi is PsiImportList || braces(node) != null)) bodies.add(node)
    }

    fun apply() {
        applying = true
        try {
            for (body in bodies) if (body.psi?.isValid == true) if (body.psi is PsiImportList) layOutImports(body) else layOut(body)
        } finally {
            bodies.clear()
            applying = false
        }
    }

    private fun braces(node: ASTNode): Pair<ASTNode, ASTNode>? {
        val children = node.getChildren(null)
        val lBrace = children.firstOrNull { it.text == "{" && it.firstChildNode == null } ?: return null
        val rBrace = children.lastOrNull { it.text == "}" && it.firstChildNode == null } ?: return null
        return lBrace to rBrace
    }

    private fun layOut(body: ASTNode) {
        val (lBrace, rBrace) = braces(body) ?: return
        val classIndent = lineIndent(body.psi.containingFile.viewProvider.contents, lBrace.startOffset)
        val members = generateSequence(lBrace.treeNext) { it.treeNext }.takeWhile { it != rBrace }.filter { it.psi !is PsiWhiteSpace }.toList()
        // the indent the body's members already have, else one step (four blanks) in from the class
        val indent = members.firstNotNullOfOrNull { member ->
            member.treePrev?.takeIf { it.psi is PsiWhiteSpace && '\n' in it.text && !CodeEditUtil.isNodeGenerated(it) }?.text?.substringAfterLast('\n')
        } ?: "$classIndent    "
        var previous = lBrace
        for (member in members) {
            val blankLine = previous != lBrace && previous.psi !is PsiComment
            if (setWhitespaceBefore(body, member, indent, blankLine) || CodeEditUtil.isNodeGenerated(member)) shiftLines(member, indent)
            previous = member
        }
        setWhitespaceBefore(body, rBrace, classIndent, false)
    }

    /** Each import starts its own line. */
    private fun layOutImports(list: ASTNode) {
        for (import in list.getChildren(null).filter { it.psi is PsiImportStatementBase }.drop(1)) setWhitespaceBefore(list, import, "", false)
    }

    /** Puts the node on a line of its own at [indent] when it follows added blanks or none with a line break; returns whether it did. */
    private fun setWhitespaceBefore(parent: ASTNode, node: ASTNode, indent: String, blankLine: Boolean): Boolean {
        val space = node.treePrev?.takeIf { it.psi is PsiWhiteSpace }
        if (space != null && '\n' in space.text && !CodeEditUtil.isNodeGenerated(space)) return false
        val newText = (if (blankLine) "\n\n" else "\n") + indent
        if (space == null) parent.addChild(ASTFactory.whitespace(newText), node)
        else if (space.text != newText) (space as LeafElement).replaceWithText(newText)
        return true
    }

    /** Moves the lines of a member made apart from the file (its last line left of [indent]) to that indent. */
    private fun shiftLines(member: ASTNode, indent: String) {
        val memberText = member.text
        if ('\n' !in memberText) return
        val shift = indent.length - memberText.substringAfterLast('\n').takeWhile { it == ' ' || it == '\t' }.length
        if (shift <= 0) return
        val spaces = generateSequence(member.firstChildNode?.let(::firstLeaf)) { nextLeaf(it, member) }
            .filter { it.psi is PsiWhiteSpace && '\n' in it.text }.toList()
        for (space in spaces) {
            val parts = space.text.split('\n')
            (space as LeafElement).replaceWithText(parts.dropLast(1).joinToString("\n") + "\n" + indent.take(shift) + parts.last())
        }
    }

    private fun firstLeaf(node: ASTNode): ASTNode = generateSequence(node) { it.firstChildNode }.last()

    private fun nextLeaf(node: ASTNode, root: ASTNode): ASTNode? {
        var current = node
        while (current != root) {
            current.treeNext?.let { return firstLeaf(it) }
            current = current.treeParent ?: return null
        }
        return null
    }

    private fun lineIndent(text: CharSequence, offset: Int): String {
        var start = offset
        while (start > 0 && text[start - 1] != '\n') start--
        return text.subSequence(start, offset).takeWhile { it == ' ' || it == '\t' }.toString()
    }
}

/**
 * The Kotlin plug-in's part of the IDE: Kotlin files parse to Kotlin PSI, and Kotlin classes get the
 * core's (ultra-)light classes, as UAST hands them to the plug-in. The light classes' support reads only
 * the language settings before an analysis, so the host gives it the default ones and runs no analysis.
 */
fun IdeHost.registerKotlin() {
    appEnvironment.registerFileType(KotlinFileType.INSTANCE, "kt")
    appEnvironment.registerParserDefinition(KotlinParserDefinition())
    val project = project as MockProject
    val traceHolder = CliTraceHolder(project)
    CliTraceHolder::class.java.getDeclaredField("languageVersionSettings").apply { isAccessible = true }
        .set(traceHolder, LanguageVersionSettingsImpl.DEFAULT)
    project.registerService(LightClassGenerationSupport::class.java, CliLightClassGenerationSupport(traceHolder, project))
    project.registerService(KotlinAsJavaSupport::class.java, CliKotlinAsJavaSupport(project, traceHolder))
}
