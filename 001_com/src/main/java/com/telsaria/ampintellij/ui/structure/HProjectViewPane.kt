/*
 * A project view pane that rebuilds its tree from the root when StructureViewUpdateTrigger
 * messages arrive on the project message bus. Updates caused by file events are batched through a
 * merging queue. It supplies selection data to actions: files, PSI element, navigatable, delete
 * provider, structure node and action filter. Nodes are sorted by OrderSection order before name,
 * and each completed selection is announced on StructureViewNodeSelectionListener.TOPIC.
 * Subclasses can change how the selected PSI element is found, what a queued update does and when
 * deletion is allowed.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.history.LocalHistory
import com.intellij.ide.DeleteProvider
import com.intellij.ide.IdeBundle
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.ProjectViewPane
import com.intellij.ide.util.DeleteHandler
import com.intellij.ide.util.treeView.AlphaComparator
import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.ide.util.treeView.TreeState
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.PsiElementNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import java.util.Comparator
import javax.swing.JTree
import one.util.streamex.StreamEx

open class HProjectViewPane(project: Project) : ProjectViewPane(project) {
    /**
     * Created on first use. canonicalName is null for anonymous or local subclasses, so the
     * superclass name is used then. The queue merges within 300 ms, is active from the start and
     * is disposed with this pane.
     */
    private val updateQueue: MergingUpdateQueue by lazy {
        val name = javaClass.canonicalName ?: javaClass.superclass.canonicalName!!
        MergingUpdateQueue(name, 300, true, null, this)
    }

    /**
     * update goes through the merging queue, while updateWithCallback rebuilds at once and runs
     * the callback only after the rebuild's ActionCallback is done.
     */
    private val updateTrigger = object : StructureViewUpdateTrigger {
        override fun update(events: List<VFileEvent>) {
            updateFromRoot(events)
        }

        override fun updateWithCallback(callback: () -> Unit) {
            updateFromRoot(true).doWhenDone(callback)
        }
    }

    init {
        // The connection is tied to the pane as its Disposable, so the subscription ends when the
        // pane is disposed.
        project.messageBus.connect(this).subscribe(StructureViewUpdateTrigger.TOPIC, updateTrigger)
    }

    override fun createTreeState(tree: JTree) = TreeState.createOn(tree, true, false, false)

    override fun uiDataSnapshot(sink: DataSink) {
        super.uiDataSnapshot(sink)

        // Captured during the snapshot so the lazy providers below work from the selection as it
        // was then, rather than reading the tree later.
        val selection = selectedUserObjects
        val path = selectedPath

        sink.set(PlatformDataKeys.DELETE_ELEMENT_PROVIDER, MyDeletePSIElementProvider())
        sink.set(StructureKeys.STRUCTURE_NODE, getSelectedProjectNode())
        sink.lazy(CommonDataKeys.NAVIGATABLE) {
            // Only valid elements inside a file become navigatable; a directory has no containing
            // file, so it yields none.
            getSelectedPsiElement(selection)?.takeIf {
                it.isValid && it.containingFile != null
            }?.let(::PsiElementNavigatable)
        }

        // The single-file and PSI keys use only the first selected object, while the file array
        // covers every selected object.
        sink.lazy(CommonDataKeys.VIRTUAL_FILE) { getSelectedFile(selection) }
        sink.lazy(CommonDataKeys.PSI_ELEMENT) { getSelectedPsiElement(selection) }
        sink.lazy(CommonDataKeys.VIRTUAL_FILE_ARRAY) { getSelectedFiles(selection) }

        sink.lazy(StructureKeys.STRUCTURE_VIEW) { this }

        sink.lazy(StructureKeys.ACTION_FILTER) {
            // Null when nothing is selected or the selected node's user object is not an
            // ActionFilterHolder.
            val holder = TreeUtil.getLastUserObject(ActionFilterHolder::class.java, path)
            holder?.actionFilter
        }
        sink.lazy(StructureKeys.VIEW_SETTINGS) {
            // Null unless the tree structure also implements ViewSettings.
            myTreeStructure as? ViewSettings
        }
    }

    override fun createComparator(): Comparator<NodeDescriptor<*>> = StructureTreeComparator()

    /**
     * By default, the first selected object counts only if it is itself a PSI element.
     */
    protected open fun getSelectedPsiElement(selection: Array<Any?>): PsiElement? {
        return selection.firstOrNull() as? PsiElement
    }

    private fun getSelectedFile(selection: Array<Any?>): VirtualFile? {
        return getVirtualFile(selection.firstOrNull())
    }

    /**
     * A directory maps to its own file and any other element to its containing file's file; any
     * exception while resolving gives null.
     */
    protected fun getVirtualFile(psiElement: PsiElement): VirtualFile? {
        if (psiElement is PsiDirectory) {
            return psiElement.virtualFile
        }

        return try {
            psiElement.containingFile?.virtualFile
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A VirtualFile passes through unchanged, a PSI element is resolved, and anything else gives
     * null.
     */
    protected fun getVirtualFile(selectedElement: Any?): VirtualFile? {
        if (selectedElement is VirtualFile) {
            return selectedElement
        }
        return (selectedElement as? PsiElement)?.let { psiElement ->
            getVirtualFile(psiElement)
        }
    }

    /**
     * Entries with no file are skipped; for example, a selection of one file and one plain object
     * gives a one-element array.
     */
    private fun getSelectedFiles(selection: Array<Any?>): Array<VirtualFile> {
        return selection.mapNotNull { getVirtualFile(it) }.toTypedArray()
    }

    /**
     * Null when nothing is selected or the selected node is not a ProjectViewNode.
     */
    protected fun getSelectedProjectNode(): ProjectViewNode<*>? {
        val path = selectedPath
        if (path != null) {
            val lastTreePathComponent = path.lastPathComponent
            val userObject = TreeUtil.getUserObject(lastTreePathComponent)

            return userObject as? ProjectViewNode<*>
        }
        return null
    }

    /**
     * Non-PSI objects are dropped, and each element is replaced by its navigation element, which
     * can differ from the selected one.
     */
    private fun getSelectedPsiElements(): List<PsiElement> {
        return StreamEx.of(*selectedUserObjects)
            .select(PsiElement::class.java)
            .map { it.navigationElement }
            .toList()
    }

    /**
     * Every MyUpdate has the same identity, "update", so bursts within the queue's 300 ms window
     * merge into a single run.
     */
    protected open fun updateFromRoot(events: List<VFileEvent>) {
        updateQueue.queue(MyUpdate(events))
    }

    /**
     * Listeners are notified synchronously, and only after the superclass selection has completed.
     */
    override fun selectCB(element: Any?, file: VirtualFile?, requestFocus: Boolean): ActionCallback {
        return super.selectCB(element, file, requestFocus).doWhenDone {
            myProject.messageBus.syncPublisher(StructureViewNodeSelectionListener.TOPIC).afterNodeSelected(this)
        }
    }

    /**
     * Rebuilds the whole tree, keeping expanded paths, and logs how long the call took at debug
     * level.
     */
    protected open fun doEnqueuedUpdate(events: List<VFileEvent>) {
        val start = System.currentTimeMillis()
        updateFromRoot(true)
        log.debug(
            "[perf] " + this::class.simpleName + "#updateFromRoot. Time: ",
            System.currentTimeMillis() - start,
            " ms"
        )
    }

    /**
     * Decided by DeleteHandler on the navigation elements of the current selection.
     */
    protected open fun canDelete(dataContext: DataContext): Boolean {
        val psiElements = getSelectedPsiElements().toTypedArray()

        return DeleteHandler.shouldEnableDeleteAction(psiElements)
    }

    private inner class MyUpdate(private val events: List<VFileEvent>) : Update("update") {
        override fun run() {
            doEnqueuedUpdate(events)
        }
    }

    /**
     * OrderSection pairs sort by order first: orders 1 and 2 put the first node ahead whatever
     * their names. Equal orders, or any pair not both OrderSection, fall back to alphabetical
     * order.
     */
    private class StructureTreeComparator : Comparator<NodeDescriptor<*>> {
        override fun compare(o1: NodeDescriptor<*>, o2: NodeDescriptor<*>): Int {
            if (o1 is OrderSection && o2 is OrderSection) {
                val orderCompare = o1.order.compareTo(o2.order)
                if (orderCompare != 0) {
                    return orderCompare
                }
            }

            return AlphaComparator.INSTANCE.compare(o1, o2)
        }
    }

    private inner class MyDeletePSIElementProvider : DeleteProvider {
        /**
         * Elements that became invalid since selection are skipped before deletion.
         */
        override fun deleteElement(dataContext: DataContext) {
            val validElements = getSelectedPsiElements()
                .filterTo(ArrayList<PsiElement>()) { element -> element.isValid }

            val elements = PsiUtilCore.toPsiElementArray(validElements)

            // The deletion is grouped as one local history action, finished in finally so it is
            // closed even if deletion throws.
            val localHistoryAction = LocalHistory.getInstance().startAction(IdeBundle.message("progress.deleting"))
            try {
                DeleteHandler.deletePsiElement(elements, myProject)
            } finally {
                localHistoryAction.finish()
            }
        }

        override fun canDeleteElement(dataContext: DataContext): Boolean {
            return canDelete(dataContext)
        }

        /**
         * Enablement is checked on the EDT, since canDelete reads the tree selection.
         */
        override fun getActionUpdateThread() = ActionUpdateThread.EDT
    }

    companion object {
        private val log = Logger.getInstance(HProjectViewPane::class.java)
    }
}
