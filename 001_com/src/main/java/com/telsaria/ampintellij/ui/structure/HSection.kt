/*
 * Provides a base project-view tree node whose children come from the subclass's childrenImpl and
 * are cached by getChildren. Later reads through getCachedChildren, isAllChildrenEmpty,
 * canRepresent and contains reuse that last computed list. The node's file comes from a PSI
 * value's containing file or from a VirtualFile value, and it drives file matching. Child
 * computation is skipped in some dumb-mode states or for a missing or disposed project, and
 * failures fall back to the previous cache. Navigation goes through navigatable, which by default
 * is the value itself when it implements Navigatable.
 */
package com.telsaria.ampintellij.ui.structure

import com.telsaria.ampintellij.ProjectStateManger
import com.telsaria.ampintellij.msg.MainResourceBundle
import com.telsaria.ampintellij.util.nonBlocking
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.executeSynchronously
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

/**
 * The value must be non-null, because the !! throws before the superclass is built.
 */
abstract class HSection<Value>(project: Project, value: Value, settings: ViewSettings = ViewSettings.DEFAULT) : ProjectViewNode<Value>(project, value!!, settings) {
    /**
     * Read only inside getChildren, and each result becomes the new cache.
     */
    protected abstract val childrenImpl: Collection<AbstractTreeNode<*>>
    private val maxDuration = 5000
    private val millisInSec = 1000
    /**
     * Assigned only by getChildren; before that, getCachedChildren returns an empty list unless
     * asked to compute.
     */
    private lateinit var cachedChildren: Collection<AbstractTreeNode<*>>
    private val myVirtualFile : VirtualFile?

    init {
        // Stays null when the value is neither kind, or is a PSI element without a containing
        // file.
        myVirtualFile = (value as? PsiElement)?.containingFile?.virtualFile ?: value as? VirtualFile
    }

    final override fun getChildren(): Collection<AbstractTreeNode<*>> {
        // Skip only when the subclass opts out of dumb-mode processing, indexing is running and
        // isValid holds.
        val skip = !isProcessChildrenInDumb() && DumbService.isDumb(project) && isValid
        if (skip || myProject == null || myProject.isDisposed) {
            // Giving the lateinit cache a value here stops later reads from failing on an
            // uninitialized property.
            if (isCacheNotInitialized()) cachedChildren = ArrayList()
            return cachedChildren
        }
        var children: Collection<AbstractTreeNode<*>>
        val startTimer = System.currentTimeMillis()
        try {
            children = childrenImpl
        } catch (ex: Exception) {
            // Cancellation is rethrown so the platform can abort the computation.
            if (ex is ProcessCanceledException) throw ex
            if (ex is RuntimeExceptionWithAttachments || ex is IllegalStateException || ex is IllegalArgumentException) {
                logger.info("Exception while calculating children! Instance class - " + this.javaClass.name)
            }
            // Other exceptions keep the last successful list, or an empty one on the first run;
            // only the three listed types are logged.
            children = if (isCacheNotInitialized()) emptyList() else cachedChildren
        }
        cachedChildren = children
        val durationMillis = System.currentTimeMillis() - startTimer
        // For example, 7500 ms exceeds 5000, so the warning reports 7.5 seconds.
        if (durationMillis > maxDuration) {
            val durationSec = durationMillis.toDouble() / millisInSec
            logger.warn(MainResourceBundle.message("calculation.of.structure.section", this.javaClass.simpleName, durationSec))
        }
        return children
    }

    val isAllChildrenEmpty: Boolean
        get() {
            // Returns false only when the cache holds some HSection child whose own cache is
            // non-empty; other node types are ignored, so a section holding only plain nodes
            // counts as empty.
            if (!isCacheNotInitialized()
                    && !cachedChildren.isEmpty() && cachedChildren.stream()
                            .filter { child: AbstractTreeNode<*>? -> child is HSection<*> }
                            .anyMatch { child: AbstractTreeNode<*> -> !(child as HSection<*>).getCachedChildren().isEmpty() }) {
                return false
            }
            return true
        }

    private fun isCacheNotInitialized(): Boolean {
        return !::cachedChildren.isInitialized
    }

    fun getCachedChildren(completeRawChildren: Boolean = false):  Collection<AbstractTreeNode<*>>  {
        if (isCacheNotInitialized()) {
            // With true, reading children runs getChildren, which also fills the cache.
            return  if (completeRawChildren) children else ArrayList()
        }
        return   cachedChildren
    }

    protected open fun isProcessChildrenInDumb(): Boolean {
        return true
    }

    open val isValid: Boolean
        get() = true

    open fun isNavigateOnlyByDoubleClick(): Boolean {
        return false
    }

    override fun canNavigate(): Boolean {
        return navigatable?.canNavigate()?:false
    }

    override fun navigate(requestFocus: Boolean) {
        navigatable?.navigate(requestFocus)
    }

    override fun canNavigateToSource(): Boolean {
        return navigatable?.canNavigateToSource()?:false
    }

    open val navigatable: Navigatable?
        get() = value as? Navigatable

    override fun canRepresent(element: Any?): Boolean {
        val file = getVirtualFile(element)
        // virtualFile is the overridden getter, so this compares against myVirtualFile.
        if (file != null && virtualFile == file ) {
            return true
        } else if (myVirtualFile == null && file is VirtualDirectoryImpl){
            // a section without its own file stands for the directory holding one of its child files
            var hasChildFileInDirectory =  getCachedChildren().stream().filter { it is ProjectViewNode<*> }.map { it as ProjectViewNode<*> }.anyMatch {
                // Only direct parents count, and only of child files that are not directories
                // themselves.
                var childFile =  it.virtualFile
                childFile != null && childFile !is VirtualDirectoryImpl && childFile.parent ==  file }
            if (hasChildFileInDirectory) {
                return hasChildFileInDirectory
            }
        }
        return super.canRepresent(element)
    }

    private fun getVirtualFile(element: Any?): VirtualFile? {
        if (element is PsiDirectory) {
            return element.virtualFile
        }
        return if (element !is VirtualFile) null else element
    }

    override fun contains(file: VirtualFile): Boolean {
        val projectStateManger = ProjectStateManger.getInstance(myProject)
        // Matching is attempted only outside dumb mode, for a live project, a valid non-ignored
        // file and an open project state.
        if (!DumbService.isDumb(project) &&
                myProject != null && !myProject.isDisposed && file.isValid &&
                !FileTypeRegistry.getInstance().isFileIgnored(file) &&
                projectStateManger.isProjectOpen()) {

            if (file == myVirtualFile) {
               return true
            }
            // A file-backed section also stands for the directory that directly holds its file.
            if (file is VirtualDirectoryImpl  && (myVirtualFile != null && myVirtualFile !is VirtualDirectoryImpl) && file == myVirtualFile.parent) {
                return true
            }
            // Searches children recursively and waits for the result; LightWeightSection nodes, or
            // the select-file-in-tree state, force children to be computed if the cache is empty.
            return nonBlocking {
                    getCachedChildren(this is LightWeightSection || projectStateManger.isSelectFileInTree)
                        .find { child ->  child is ProjectViewNode<*>  && child.contains(file) }!=null}
                .executeSynchronously()
        }
        return false
    }

    override fun getVirtualFile(): VirtualFile? {
        return myVirtualFile
    }

    override fun someChildContainsFile(file: VirtualFile?): Boolean {
        // Passes true for every node except LightWeightSection ones.
        return someChildContainsFile(file, this !is LightWeightSection)
    }

    companion object {
        val logger: Logger = Logger.getInstance(HSection::class.java)
    }
}
