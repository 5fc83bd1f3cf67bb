package example

import com.intellij.core.CoreJavaFileManager
import com.intellij.core.JavaCoreApplicationEnvironment
import com.intellij.core.JavaCoreProjectEnvironment
import com.intellij.ide.plugins.loadedPluginIds
import com.intellij.mock.MockProject
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.AsyncExecutionService
import com.intellij.openapi.application.CoreAsyncExecutionService
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.DefaultPluginDescriptor
import com.intellij.openapi.extensions.ExtensionPoint
import com.intellij.openapi.extensions.PluginAware
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectCloseListener
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiElementFinder
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.augment.PsiAugmentProvider
import com.intellij.psi.impl.JavaClassSupersImpl
import com.intellij.psi.impl.PsiElementFinderImpl
import com.intellij.psi.impl.file.impl.JavaFileManager
import com.intellij.psi.impl.source.tree.TreeCopyHandler
import com.intellij.psi.util.JavaClassSupers
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.intellij.util.xmlb.annotations.Attribute
import kotlinx.coroutines.runBlocking
import org.jetbrains.kotlin.cli.jvm.modules.CoreJrtFileSystem
import org.picocontainer.PicoContainer
import org.w3c.dom.Element
import java.io.File
import java.lang.reflect.Modifier
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory

/**
 * The IDE's part for this plug-in: opens a project folder in the core environment, registers what
 * `META-INF/plugin.xml` declares, runs the startup activities and runs jobs on files on request.
 */
class IdeHost(val projectDir: File, internal val out: (String) -> Unit = ::println) : Disposable {
    val appEnvironment: JavaCoreApplicationEnvironment
    val projectEnvironment: JavaCoreProjectEnvironment
    val project: Project get() = projectEnvironment.project

    /** Extensions of the platform's extension points (namespace `com.intellij`), by point name: the host's own jobs use them. */
    private val platformExtensions = LinkedHashMap<String, MutableList<Element>>()
    private val instances = HashMap<Element, Any>()
    private val beanPoints = HashSet<String>()
    private lateinit var pluginDescriptor: DefaultPluginDescriptor

    init {
        System.setProperty("idea.home.path", System.getProperty("java.io.tmpdir"))
        // the IDE's config folder (free-use counts, scratch files); the core would take a relative path in the working folder
        if (System.getProperty("idea.config.path") == null) System.setProperty("idea.config.path", File(System.getProperty("user.home"), ".telsaria-ide/config").path)
        appEnvironment = HostApplicationEnvironment(this)
        registerCoreApplicationPoints()
        projectEnvironment = object : JavaCoreProjectEnvironment(this@IdeHost, appEnvironment) {
            override fun createProject(container: PicoContainer, parentDisposable: Disposable): MockProject =
                HostProject(projectDir, container, parentDisposable)

            override fun createJavaPsiImplementationHelper() = HostJavaPsiImplementationHelper(project)
        }
        ExtensionsAreaImpl::class.java.cast(project.extensionArea)
            .registerExtensionPoint(PsiElementFinder.EP.name, PsiElementFinder::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
        project.extensionArea.getExtensionPoint<PsiElementFinder>(PsiElementFinder.EP.name).registerExtension(PsiElementFinderImpl(project), this)
        // the core's directory service (packages of directories, sub-packages) asks for the file manager under its own class
        (project as MockProject).registerService(CoreJavaFileManager::class.java, project.getService(JavaFileManager::class.java) as CoreJavaFileManager)
        appEnvironment.application.registerService(ActionManager::class.java, ActionManager())
        appEnvironment.application.registerService(AsyncExecutionService::class.java, CoreAsyncExecutionService())
        registerEditorServices()
        registerPsiSupport()
        registerKotlin()
        appEnvironment.application.registerService(ProjectManager::class.java, object : ProjectManager() {
            override val openProjects: Array<Project> get() = if (project.isOpen) arrayOf(project) else emptyArray()
        })
    }

    private fun registerCoreApplicationPoints() {
        val area = appEnvironment.application.extensionArea as ExtensionsAreaImpl
        area.registerExtensionPoint(PsiAugmentProvider.EP_NAME.name, PsiAugmentProvider::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
        area.registerExtensionPoint(TreeCopyHandler.EP_NAME.name, TreeCopyHandler::class.java.name, ExtensionPoint.Kind.INTERFACE, false)
        appEnvironment.registerApplicationService(JavaClassSupers::class.java, JavaClassSupersImpl())
    }

    /** Opens the project: the folder's sources, plugin.xml's declarations, then the startup activities. */
    fun open(): IdeHost {
        val root = appEnvironment.localFileSystem.findFileByIoFile(projectDir) ?: error("no project folder $projectDir")
        projectEnvironment.addSourcesToClasspath(root)
        // the project's JDK, as the IDE gives every project its SDK: the modules of the running one
        CoreJrtFileSystem().findFileByPath(System.getProperty("java.home") + "!/modules")?.children
            ?.forEach(projectEnvironment::addSourcesToClasspath)
        out("project ${project.name} opened at ${project.basePath}")
        loadPluginXml()
        registerLanguages()
        registerRegistryKeys()
        registerYamlFiles()
        for (group in declarationsOf("com.intellij.notificationGroup")) {
            NotificationGroupManager.getInstance().registerNotificationGroup(NotificationGroup(group.attr("id")!!))
        }
        runBlocking {
            for (activity in extensionsOf<Any>("com.intellij.postStartupActivity")) {
                if (activity is ProjectActivity) activity.execute(project)
                out("ran startup activity ${activity.javaClass.name}")
            }
        }
        return this
    }

    private fun loadPluginXml() {
        val url = javaClass.classLoader.getResource("META-INF/plugin.xml") ?: error("no META-INF/plugin.xml on the classpath")
        val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
        val pluginId = root.child("id")?.textContent?.trim() ?: error("plugin.xml has no id")
        pluginDescriptor = DefaultPluginDescriptor(pluginId)
        out("plugin $pluginId (${root.child("name")?.textContent?.trim()})")
        loadedPluginIds += (listOf(pluginId) + root.children("depends").map { it.textContent.trim() }).map(PluginId::getId)
        for (points in root.children("extensionPoints")) for (point in points.children("extensionPoint")) {
            val name = point.attr("qualifiedName") ?: "$pluginId.${point.attr("name")}"
            val area = if (point.attr("area") == "IDEA_PROJECT") project.extensionArea else appEnvironment.application.extensionArea
            val bean = point.attr("beanClass")?.also { beanPoints.add(name) }
            (area as ExtensionsAreaImpl).registerExtensionPoint(
                name, bean ?: point.attr("interface")!!,
                if (bean != null) ExtensionPoint.Kind.BEAN_CLASS else ExtensionPoint.Kind.INTERFACE, true,
            )
            out("extension point $name")
        }
        for (extensions in root.children("extensions")) {
            val ns = extensions.attr("defaultExtensionNs") ?: "com.intellij"
            for (extension in extensions.elements()) registerExtension("$ns.${extension.tagName}", extension)
        }
        for ((tag, bus) in listOf("applicationListeners" to appEnvironment.application.messageBus, "projectListeners" to project.messageBus)) {
            for (listeners in root.children(tag)) for (listener in listeners.children("listener")) {
                val instance = subscribe(bus, Class.forName(listener.attr("topic")), Class.forName(listener.attr("class")))
                // The IDE's project bus is a child of the application's: a project listener also hears what is published there
                // (but ProjectManager's events, which the host publishes on both buses).
                val topic = topicOf(Class.forName(listener.attr("topic")))!!
                if (bus === project.messageBus && topic !== ProjectManager.TOPIC && topic.broadcastDirection != Topic.BroadcastDirection.NONE) {
                    @Suppress("UNCHECKED_CAST")
                    appEnvironment.application.messageBus.connect(this).subscribe(topic as Topic<Any>, instance)
                }
                out("listener ${listener.attr("class")} on ${listener.attr("topic")}")
            }
        }
        for (actions in root.children("actions")) registerActions(actions)
    }

    private fun registerExtension(point: String, element: Element) {
        val area = listOf(project.extensionArea, appEnvironment.application.extensionArea)
            .firstOrNull { it.hasExtensionPoint(point) } as ExtensionsAreaImpl?
        when {
            area != null -> {
                val ep = area.getExtensionPoint<Any>(point)
                ep.registerExtension(if (point in beanPoints) createBean(ep.className, element) else instantiate(element.implementation()), this)
            }
            point == "com.intellij.applicationService" -> registerService(appEnvironment.application, element)
            point == "com.intellij.projectService" -> registerService(project as MockProject, element)
            else -> platformExtensions.getOrPut(point) { ArrayList() }.add(element)
        }
        out("extension $point: ${element.implementation() ?: element.attributesText()}")
    }

    private fun registerService(owner: com.intellij.mock.MockComponentManager, element: Element) {
        val implementation = Class.forName(element.attr("serviceImplementation"))
        @Suppress("UNCHECKED_CAST")
        owner.registerService(Class.forName(element.attr("serviceInterface") ?: implementation.name) as Class<Any>, instantiate(implementation.name))
    }

    private fun subscribe(bus: MessageBus, topicClass: Class<*>, listenerClass: Class<*>): Any {
        val topic = topicOf(topicClass) ?: error("no Topic field for ${topicClass.name}")
        val listener = instantiate(listenerClass.name)
        @Suppress("UNCHECKED_CAST")
        bus.connect(this).subscribe(topic as Topic<Any>, listener)
        return listener
    }

    private fun registerActions(parent: Element) {
        for (element in parent.elements()) when (element.tagName) {
            "action" -> {
                val action = instantiate(element.attr("class")) as AnAction
                element.attr("text")?.let { if (action.templatePresentation.text == null) action.templatePresentation.text = it }
                ActionManager.getInstance().registerAction(element.attr("id")!!, action)
                out("action ${element.attr("id")}: ${element.attr("class")}")
            }
            "group" -> registerActions(element)
        }
    }

    /** The instances of a platform extension point's extensions that plugin.xml declares, created once. */
    @Suppress("UNCHECKED_CAST")
    fun <T> extensionsOf(point: String): List<T> =
        platformExtensions[point].orEmpty().map { instances.getOrPut(it) { instantiate(it.implementation()) } as T }

    /** The declarations (attributes) of a platform extension point's extensions. */
    fun declarationsOf(point: String): List<Element> = platformExtensions[point].orEmpty()

    fun findFile(relativePath: String): VirtualFile =
        appEnvironment.localFileSystem.findFileByIoFile(File(projectDir, relativePath)) ?: error("no file $relativePath in $projectDir")

    fun psiFile(relativePath: String): PsiFile = PsiManager.getInstance(project).findFile(findFile(relativePath))!!

    /** An editor on a project file with the caret at [offset], as the IDE gives one to actions and handlers. */
    fun editor(relativePath: String, offset: Int = 0): EditorImpl {
        val file = findFile(relativePath)
        val document = FileDocumentManager.getInstance().getDocument(file)!!
        return EditorImpl(document, project, file).also { it.caretModel.moveToOffset(offset) }
    }

    /** The data context the IDE builds for an action called in an editor on a file. */
    fun dataContext(relativePath: String?, offset: Int): DataContext {
        val editor = relativePath?.let { editor(it, offset) }
        val psiFile = relativePath?.let { psiFile(it) }
        return DataContext { id ->
            when (id) {
                CommonDataKeys.PROJECT.name -> project
                CommonDataKeys.EDITOR.name -> editor
                CommonDataKeys.PSI_FILE.name -> psiFile
                CommonDataKeys.VIRTUAL_FILE.name -> editor?.virtualFile
                CommonDataKeys.PSI_ELEMENT.name -> psiFile?.findElementAt(offset)
                else -> null
            }
        }
    }

    /**
     * Runs a registered action as the IDE does: update, then actionPerformed when it stays enabled. Returns the event.
     * [data] adds what the place hands on beside the file (e.g. the selected node of a tree), by data key name.
     */
    fun runAction(id: String, relativePath: String?, offset: Int = 0, place: String = ActionPlaces.EDITOR_TOOLBAR, data: Map<String, Any?> = emptyMap()): AnActionEvent {
        val action = ActionManager.getInstance().getAction(id) ?: error("no action $id")
        val context = dataContext(relativePath, offset)
        val event = AnActionEvent(null, { data[it] ?: context.getData(it) }, place, action.templatePresentation.clone())
        action.update(event)
        out("action $id update: enabled=${event.presentation.isEnabled} visible=${event.presentation.isVisible}")
        if (event.presentation.isEnabledAndVisible) {
            action.actionPerformed(event)
            // the IDE runs on: what the action handed to the Swing thread runs before the host goes on
            if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeAndWait {}
            out("action $id performed")
        }
        return event
    }

    /**
     * Publishes a project event on ProjectManager.TOPIC as the IDE does: on the application's bus and,
     * as the IDE's project bus is its child while the core's is not, on the project's bus too.
     */
    fun publishProjectEvent(event: (ProjectManagerListener) -> Unit) {
        for (bus in listOf(appEnvironment.application.messageBus, project.messageBus)) event(bus.syncPublisher(ProjectManager.TOPIC))
    }

    /** Closes the project as the IDE does: the closing events, then the project is no longer open. */
    fun closeProject() {
        val closeListeners = appEnvironment.application.messageBus.syncPublisher(ProjectCloseListener.TOPIC)
        publishProjectEvent { it.projectClosingBeforeSave(project) }
        closeListeners.projectClosingBeforeSave(project)
        publishProjectEvent { it.projectClosing(project) }
        closeListeners.projectClosing(project)
        (project as HostProject).open = false
        publishProjectEvent { it.projectClosed(project) }
        closeListeners.projectClosed(project)
        out("project ${project.name} closed")
    }

    override fun dispose() {}

    fun instantiate(className: String?): Any {
        val type = Class.forName(className ?: error("no implementation class"))
        type.declaredFields.firstOrNull { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) }?.let { return it.get(null) }
        val constructor = type.declaredConstructors.firstOrNull { it.parameterCount == 0 }
            ?: type.declaredConstructors.first { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) }
        constructor.isAccessible = true
        return if (constructor.parameterCount == 0) constructor.newInstance() else constructor.newInstance(project)
    }

    private fun createBean(className: String, element: Element): Any {
        val bean = instantiate(className)
        (bean as? PluginAware)?.setPluginDescriptor(pluginDescriptor)
        var type: Class<*>? = bean.javaClass
        while (type != null) {
            for (field in type.declaredFields) {
                val name = field.getAnnotation(Attribute::class.java)?.value?.ifEmpty { null } ?: field.name
                val value = element.attr(name) ?: continue
                field.isAccessible = true
                field.set(bean, if (field.type == Boolean::class.javaPrimitiveType) value.toBoolean() else value)
            }
            type = type.superclass
        }
        return bean
    }

    companion object {
        fun topicOf(topicClass: Class<*>): Topic<*>? = (listOfNotNull(topicClass, topicClass.enclosingClass, VirtualFileManager::class.java) + topicClass.declaredClasses)
            .flatMap { it.declaredFields.toList() }
            .filter { Modifier.isStatic(it.modifiers) && Topic::class.java.isAssignableFrom(it.type) }
            .map { it.isAccessible = true; it.get(null) as Topic<*> }
            .firstOrNull { it.listenerClass == topicClass }

        private fun Element.elements(): List<Element> =
            (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

        private fun Element.children(tag: String) = elements().filter { it.tagName == tag }
        private fun Element.child(tag: String) = children(tag).firstOrNull()
        private fun Element.attr(name: String): String? = getAttribute(name).ifEmpty { null }
        private fun Element.implementation() = attr("implementation") ?: attr("implementationClass") ?: attr("instance") ?: attr("serviceImplementation")
        private fun Element.attributesText() = (0 until attributes.length).joinToString(" ") { attributes.item(it).toString() }
    }
}

/** The project of the host: light services created on first request, and open until the host closes it. */
class HostProject(private val dir: File, container: PicoContainer, parent: Disposable) : MockProject(container, parent) {
    @Volatile
    var open = true

    override fun isOpen(): Boolean = open
    override fun getName(): String = dir.name
    override fun getBasePath(): String = dir.absolutePath

    override fun <T : Any?> getService(serviceClass: Class<T>): T? {
        super.getService(serviceClass)?.let { return it }
        if (!serviceClass.isAnnotationPresent(Service::class.java)) return null
        synchronized(this) {
            super.getService(serviceClass)?.let { return it }
            val constructor = serviceClass.declaredConstructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) }
                ?: serviceClass.getDeclaredConstructor()
            constructor.isAccessible = true
            val service = if (constructor.parameterCount == 1) constructor.newInstance(this) else constructor.newInstance()
            @Suppress("UNCHECKED_CAST")
            registerService(serviceClass as Class<Any>, service)
            if (service is Disposable) Disposer.register(this, service)
            @Suppress("UNCHECKED_CAST")
            return service as T
        }
    }
}
