package example

import com.intellij.execution.services.ServiceEventListener
import com.intellij.ide.util.PropertiesComponent
import com.intellij.ide.util.PropertiesComponentImpl
import com.intellij.mock.MockProject
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.ui.EditorNotifications
import com.telsaria.ampintellij.kubernetes.kubeconfig.KubernetesContextsProvider
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.JPanel

/** The IDE's services for editors: the stored properties of the application and the project, and the editors' banners. */
internal fun IdeHost.registerEditorServices() {
    appEnvironment.application.registerService(PropertiesComponent::class.java, PropertiesComponentImpl())
    (project as MockProject).registerService(PropertiesComponent::class.java, PropertiesComponentImpl())
    (project as MockProject).registerService(EditorNotifications::class.java, HostEditorNotifications(this))
    (project as MockProject).registerService(FileEditorManager::class.java, HostFileEditorManager(this).also { Disposer.register(this, it) })
}

/** An editor the host opened on a project file, with the banners shown above it. */
class HostFileEditor(private val file: VirtualFile) : UserDataHolderBase(), FileEditor {
    val banners = CopyOnWriteArrayList<JComponent>()

    override fun getFile(): VirtualFile = file

    override fun getComponent(): JComponent = JPanel()

    override fun dispose() {}
}

/** Asks the registered editor-notification providers for each open editor's banners, as the IDE does on opening a file and on an update. */
class HostEditorNotifications(private val host: IdeHost) : EditorNotifications() {
    val editors = CopyOnWriteArrayList<HostFileEditor>()

    override fun updateAllNotifications() = editors.forEach(::update)

    fun update(editor: HostFileEditor) {
        editor.banners.clear()
        for (provider in host.extensionsOf<EditorNotificationProvider>("com.intellij.editorNotificationProvider")) {
            provider.collectNotificationData(host.project, editor.getFile())?.apply(editor)?.let { editor.banners.add(it) }
        }
        host.out("banners above ${editor.getFile().name}: " + editor.banners.joinToString { banner ->
            if (banner is EditorNotificationPanel) "${banner.text} ${banner.actionLabels.map { it.text }}" else banner.javaClass.name
        }.ifEmpty { "none" })
    }
}

/** Opens a project file in an editor: the banners the registered providers give are shown above it. */
fun IdeHost.openFileEditor(relativePath: String): HostFileEditor {
    val notifications = EditorNotifications.getInstance(project) as HostEditorNotifications
    return HostFileEditor(findFile(relativePath)).also {
        notifications.editors.add(it)
        notifications.update(it)
    }
}

/**
 * The project's Kubernetes contexts through the plug-in's registered provider: `list`, `add <name> <kubeconfig> [select]`
 * or `select <name>`. When the current context changes, waits for the Services view's refresh that follows it.
 */
fun IdeHost.kubernetes(args: List<String>) {
    val provider = appEnvironment.application.getService(KubernetesContextsProvider::class.java)
    val refreshed = CountDownLatch(1)
    appEnvironment.application.messageBus.connect(this).subscribe(ServiceEventListener.TOPIC, ServiceEventListener {
        out("services view: $it")
        refreshed.countDown()
    })
    val before = provider.getCurrentContext(project)
    runBlocking {
        when (args.firstOrNull()) {
            null, "list" -> {}
            "add" -> provider.addContext(project, args[1], File(args[2]).absolutePath, args.getOrNull(3) == "select")
            "select" -> provider.selectContext(project, args[1])
            else -> error("unknown kubernetes command ${args[0]}")
        }
    }
    for (context in provider.getContexts(project)) out("kubernetes context ${context.name} (namespace ${context.namespace}) in ${context.kubeconfigPath}")
    val current = provider.getCurrentContext(project)
    out("current kubernetes context: ${current?.name}")
    if (current != before && !refreshed.await(10, TimeUnit.SECONDS)) out("no services view refresh followed the context change")
}
