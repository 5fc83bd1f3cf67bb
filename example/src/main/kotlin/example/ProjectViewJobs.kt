package example

import com.intellij.ide.projectView.impl.ProjectViewPane
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiManager
import com.telsaria.ampintellij.ui.structure.HProjectViewPane
import com.telsaria.ampintellij.ui.structure.StructureKeys
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.DefaultMutableTreeNode

/** A file the IDE's refresh found created on disk. */
class HostFileCreateEvent(private val file: VirtualFile) : VFileEvent(REFRESH_REQUESTOR) {
    override fun getFile(): VirtualFile = file
    override fun getFileSystem(): VirtualFileSystem = file.fileSystem
    override fun toString() = "created ${file.path}"
}

/**
 * Writes a file into the project and publishes the change as the IDE's refresh does: on VFS_CHANGES, on the application's
 * bus and, as the IDE's project bus is its child while the core's is not, on the project's bus too.
 */
fun IdeHost.createFile(relativePath: String, text: String = "") {
    File(projectDir, relativePath).apply { parentFile.mkdirs() }.writeText(text)
    val events = listOf(HostFileCreateEvent(findFile(relativePath)))
    for (bus in listOf(appEnvironment.application.messageBus, project.messageBus)) bus.syncPublisher(VirtualFileManager.VFS_CHANGES).after(events)
    out("file ${events.single()}")
}

/** The plug-in's project view pane on the project with its component built, as the view that shows it creates it. */
fun IdeHost.projectViewPane(): HProjectViewPane = HProjectViewPane(project).also { it.createComponent() }

/** The pane's tree, a line per node, indented by depth. */
fun ProjectViewPane.treeLines(): List<String> = onEdt {
    (tree.model.root as DefaultMutableTreeNode).preorderEnumeration().toList()
        .map { it as DefaultMutableTreeNode }
        .map { "  ".repeat(it.level) + it.userObject }
}

/** Runs [change], then waits until the pane's tree is rebuilt; false when it was not within the timeout. */
fun ProjectViewPane.awaitTreeChange(seconds: Long = 10, change: () -> Unit): Boolean {
    val changed = CountDownLatch(1)
    val listener = object : TreeModelListener {
        override fun treeNodesChanged(e: TreeModelEvent) = changed.countDown()
        override fun treeNodesInserted(e: TreeModelEvent) = changed.countDown()
        override fun treeNodesRemoved(e: TreeModelEvent) = changed.countDown()
        override fun treeStructureChanged(e: TreeModelEvent) = changed.countDown()
    }
    tree.model.addTreeModelListener(listener)
    try {
        change()
        return changed.await(seconds, TimeUnit.SECONDS).also { onEdt {} }
    } finally {
        tree.model.removeTreeModelListener(listener)
    }
}

/** The data the pane hands the actions called on it, as the IDE collects it: values at once, lazy ones on request. */
fun ProjectViewPane.dataContext(): DataContext {
    val values = HashMap<String, () -> Any?>()
    onEdt {
        uiDataSnapshot(object : DataSink {
            override fun <T : Any> set(key: DataKey<T>, data: T?) {
                values[key.name] = { data }
            }

            override fun <T : Any> lazy(key: DataKey<T>, data: () -> T?) {
                values[key.name] = data
            }
        })
    }
    return DataContext { values[it]?.invoke() }
}

/**
 * Shows the plug-in's project view pane on the project and prints its tree. With a file path, then creates that file, prints
 * the tree as the pane updates it, selects the file and prints the data the pane hands the actions called on it.
 */
fun IdeHost.projectView(newFile: String?) {
    val pane = projectViewPane()
    out("project view:")
    pane.treeLines().forEach(out)
    if (newFile == null) return
    if (!pane.awaitTreeChange { createFile(newFile) }) out("the project view did not update")
    out("project view:")
    pane.treeLines().forEach(out)
    val file = PsiManager.getInstance(project).findFile(findFile(newFile))
    val selected = CountDownLatch(1)
    pane.selectCB(file, null, false).doWhenDone { selected.countDown() }
    if (!selected.await(10, TimeUnit.SECONDS)) return out("no node stands for $newFile")
    val data = pane.dataContext()
    out("selected: ${pane.selectedPath?.lastPathComponent}")
    out("file: ${data.getData(CommonDataKeys.VIRTUAL_FILE)?.path}")
    out("element: ${data.getData(CommonDataKeys.PSI_ELEMENT)}")
    out("navigatable: ${data.getData(CommonDataKeys.NAVIGATABLE) != null}")
    out("structure node: ${data.getData(StructureKeys.STRUCTURE_NODE)}")
    out("can delete: ${data.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER)?.canDeleteElement(data)}")
}

private fun <T> onEdt(action: () -> T): T {
    if (SwingUtilities.isEventDispatchThread()) return action()
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
}
