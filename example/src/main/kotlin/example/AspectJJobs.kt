package example

import com.intellij.lang.Language
import com.intellij.lang.ParserDefinition
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.mock.MockProject
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.pom.PomModel
import com.intellij.pom.PomModelAspect
import com.intellij.pom.PomTransaction
import com.intellij.pom.tree.TreeAspect
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiPackage
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.injected.editor.DocumentWindow

/**
 * Registers what plugin.xml declares for languages, as the IDE does on loading a plug-in: file types
 * (by extension), parser definitions, and the injection engine that runs the multiHostInjectors.
 */
fun IdeHost.registerLanguages() {
    for (declaration in declarationsOf("com.intellij.fileType")) {
        val fileType = instantiate(declaration.getAttribute("implementationClass")) as FileType
        for (extension in declaration.getAttribute("extensions").split(';').filter { it.isNotBlank() }) {
            appEnvironment.registerFileType(fileType, extension.trim())
        }
    }
    for (definition in extensionsOf<ParserDefinition>("com.intellij.lang.parserDefinition")) appEnvironment.registerParserDefinition(definition)
    (project as MockProject).picoContainer.unregisterComponent(InjectedLanguageManager::class.java.name)
    (project as MockProject).registerService(
        InjectedLanguageManager::class.java,
        HostInjectedLanguageManager(project) { extensionsOf("com.intellij.multiHostInjector") },
    )
}

/** An annotation that an annotator made, with its range in the project file. */
data class HostAnnotation(val severity: HighlightSeverity, val message: String, val range: TextRange, val text: String) {
    override fun toString() = "$severity ${range.startOffset}-${range.endOffset} '$text': $message"
}

/**
 * Runs plugin.xml's annotators over a project file and over the fragments injected into it, as the
 * IDE's highlighting does: each annotator of an element's language sees each element.
 */
fun IdeHost.annotate(relativePath: String): List<HostAnnotation> {
    val file = psiFile(relativePath)
    val injection = InjectedLanguageManager.getInstance(project)
    val annotations = ArrayList<HostAnnotation>()
    for (target in listOf(file) + injectedFiles(file)) {
        val languages = generateSequence(target.language) { it.baseLanguage }.map { it.id }.toSet()
        val annotators = declarationsOf("com.intellij.annotator").zip(extensionsOf<Annotator>("com.intellij.annotator"))
            .filter { (declaration, _) -> declaration.getAttribute("language") in languages }
            .map { it.second }
        if (annotators.isEmpty()) continue
        val holder = object : AnnotationHolder {
            override fun newAnnotation(severity: HighlightSeverity, message: String): AnnotationBuilder = object : AnnotationBuilder {
                private var range: TextRange? = null
                override fun range(range: TextRange) = apply { this.range = range }
                override fun create() {
                    val inFile = injection.injectedToHost(target, range ?: error("annotation without range: $message"))
                    annotations.add(HostAnnotation(severity, message, inFile, inFile.substring(file.text)))
                }
            }
        }
        target.accept(object : PsiRecursiveElementWalkingVisitor() {
            override fun visitElement(element: PsiElement) {
                for (annotator in annotators) annotator.annotate(element, holder)
                super.visitElement(element)
            }
        })
    }
    return annotations
}

/** The files injected into a project file's hosts. */
fun IdeHost.injectedFiles(file: PsiFile): List<PsiFile> {
    val injection = InjectedLanguageManager.getInstance(project)
    return PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost::class.java)
        .flatMap { injection.getInjectedPsiFiles(it).orEmpty() }
        .map { it.first as PsiFile }
}

/**
 * The references at an offset of a project file, as the IDE finds them for navigation and rename:
 * those of the element there and of its parents whose range holds the offset, in an injected
 * fragment when the offset lies in one.
 */
fun IdeHost.referencesAt(relativePath: String, offset: Int): List<PsiReference> {
    registerReferenceContributors()
    val file = psiFile(relativePath)
    val injection = InjectedLanguageManager.getInstance(project) as HostInjectedLanguageManager
    val leaf = injection.findInjectedElementAt(file, offset) ?: file.findElementAt(offset)
    val fileOffset = { element: PsiElement -> injection.injectedToHost(element, element.textRange).startOffset }
    return generateSequence(leaf) { if (it is PsiFile) null else it.parent }
        .flatMap { element -> element.references.filter { it.rangeInElement.shiftRight(fileOffset(element)).containsOffset(offset) } }
        .toList()
}

/** A reference, what it resolves to, and its completion variants. */
fun describeReference(reference: PsiReference): String {
    val targets = if (reference is PsiPolyVariantReference) {
        reference.multiResolve(false).mapNotNull { it.element }
    } else {
        listOfNotNull(reference.resolve())
    }
    val variants = reference.variants.joinToString(", ")
    return "'${reference.canonicalText}' (${reference.javaClass.simpleName}) -> " +
        (targets.joinToString(", ") { describeTarget(it) }.ifEmpty { "unresolved" }) +
        (if (variants.isEmpty()) "" else "; variants: $variants")
}

private fun describeTarget(target: PsiElement): String = when (target) {
    is PsiClass -> "class ${target.qualifiedName}"
    is PsiPackage -> "package ${target.qualifiedName}"
    is PsiMember -> "${target.javaClass.simpleName.removePrefix("Psi").removeSuffix("Impl").lowercase()} ${target.containingClass?.qualifiedName}.${target.name}"
    else -> target.toString()
}

/**
 * The IDE's injection engine in its plainest form: runs plugin.xml's multiHostInjectors over a host
 * element and parses each injected place as a PSI file of its language (one place per injection, the
 * host's text taken as it stands, edits not written back to the host).
 */
class HostInjectedLanguageManager(
    private val project: Project,
    private val injectors: () -> List<MultiHostInjector>,
) : InjectedLanguageManager() {

    private class Place(val host: PsiLanguageInjectionHost, val rangeInHost: TextRange, val prefixLength: Int)

    override fun getInjectedPsiFiles(host: PsiElement): List<Pair<PsiElement, TextRange>>? {
        if (host !is PsiLanguageInjectionHost) return null
        val registrar = Registrar()
        for (injector in injectors()) {
            if (injector.elementsToInjectIn().any { it.isInstance(host) }) injector.getLanguagesToInject(registrar, host)
        }
        return registrar.files.ifEmpty { null }
    }

    /** The element at an offset of a file when the offset lies in an injected fragment. */
    fun findInjectedElementAt(file: PsiFile, offset: Int): PsiElement? {
        val host = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiLanguageInjectionHost::class.java, false) ?: return null
        for (injected in getInjectedPsiFiles(host).orEmpty()) {
            val start = injectedToHost(injected.first, TextRange.EMPTY_RANGE).startOffset
            injected.first.findElementAt(offset - start)?.let { return it }
        }
        return null
    }

    override fun getInjectionHost(element: PsiElement): PsiLanguageInjectionHost? = element.containingFile?.getUserData(PLACE)?.host

    override fun injectedToHost(element: PsiElement, range: TextRange): TextRange {
        val place = element.containingFile?.getUserData(PLACE) ?: return range
        return range.shiftRight(place.host.textRange.startOffset + place.rangeInHost.startOffset - place.prefixLength)
    }

    override fun isInjectedViewProvider(viewProvider: FileViewProvider): Boolean =
        viewProvider.allFiles.any { it.getUserData(PLACE) != null }

    override fun getTopLevelFile(element: PsiElement): PsiFile = (getInjectionHost(element) ?: element).containingFile

    override fun getCachedInjectedDocumentsInRange(hostPsiFile: PsiFile, range: TextRange): List<DocumentWindow> = emptyList()

    override fun getNonEditableFragments(window: DocumentWindow): List<TextRange> = emptyList()

    private inner class Registrar : MultiHostRegistrar {
        val files = ArrayList<Pair<PsiElement, TextRange>>()
        private var language: Language? = null
        private var place: Place? = null
        private var text = ""

        override fun startInjecting(language: Language) = apply { this.language = language }

        override fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange) = apply {
            place = Place(host, rangeInsideHost, prefix.orEmpty().length)
            text = prefix.orEmpty() + rangeInsideHost.substring(host.text) + suffix.orEmpty()
        }

        override fun doneInjecting() {
            val place = place ?: return
            val file = PsiFileFactory.getInstance(project).createFileFromText("injected", language!!, text)
            file.putUserData(PLACE, place)
            files.add(Pair.create(file, place.rangeInHost))
            this.place = null
        }
    }

    private companion object {
        val PLACE = Key.create<Place>("host.injected.place")
    }
}
