/*
 * Checks the project structure pane and its tree on a copy of a sample project in a temporary
 * directory, so files created here leave the resources untouched. The tests cover four things. A
 * new file shows up after the tree update while expanded nodes stay expanded. The pane's
 * comparator orders sections. A section counts its unexpanded children as empty. Selection is
 * reported both to the message bus listeners and to the data context that actions read. Tree
 * changes and selections run on the Swing thread through invokeAndWait.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.util.Disposer
import example.IdeHost
import example.awaitTreeChange
import example.createFile
import example.dataContext
import example.projectViewPane
import example.treeLines
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

class HProjectViewPaneTest {
    @TempDir
    lateinit var dir: File
    /**
     * Lazy because JUnit injects dir only after the instance is built. The fixture is copied into
     * dir before open, so the host sees the files.
     */
    private val host by lazy { IdeHost(dir) {}.also { File("src/test/resources/projects/projectview").copyRecursively(dir) }.open() }

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    /**
     * Walks the tree in preorder and takes the first node whose user object prints as name. first
     * throws if there is no such node.
     */
    private fun HProjectViewPane.pathOf(name: String): TreePath =
        (tree.model.root as DefaultMutableTreeNode).preorderEnumeration().toList()
            .map { it as DefaultMutableTreeNode }.first { it.userObject.toString() == name }.let { TreePath(it.path) }

    @Test
    fun `a file created in the project shows in the pane once the update is merged, expanded nodes stay expanded`() {
        val pane = host.projectViewPane()
        SwingUtilities.invokeAndWait { pane.tree.expandPath(pane.pathOf("src")) }

        // awaitTreeChange runs the file creation and reports whether the tree changed afterwards.
        assertTrue(pane.awaitTreeChange { host.createFile("src/Invoice.java", "class Invoice {}") })

        // drop(1) skips the root line, and trim removes the indentation that shows depth.
        // Invoice.java sorts before Order.java inside src.
        assertEquals(listOf("docs", "notes.txt", "src", "Invoice.java", "Order.java"), pane.treeLines().drop(1).map(String::trim))
        SwingUtilities.invokeAndWait { assertTrue(pane.tree.isExpanded(pane.pathOf("src"))) }
    }

    @Test
    fun `sections with an order sort by it before their names, other nodes by name`() {
        // An anonymous subclass makes the protected createComparator reachable from the test.
        val comparator = object : HProjectViewPane(host.project) {
            val comparator get() = createComparator()
        }.comparator
        fun section(name: String, rank: Int? = null) = when (rank) {
            null -> object : HStringSection(host.project, name, null) {
                override val childrenImpl = emptyList<AbstractTreeNode<*>>()
            }
            else -> object : HStringSection(host.project, name, null), OrderSection {
                override val childrenImpl = emptyList<AbstractTreeNode<*>>()
                override val order: Int = rank
            }
        }.also { it.update() }

        // Rank 2 against rank 1 is positive, so a section with a lower order goes first whatever
        // its name.
        assertTrue(comparator.compare(section("a", 2), section("b", 1)) > 0)
        // With equal ranks the names decide: b comes before c.
        assertTrue(comparator.compare(section("b", 1), section("c", 1)) < 0)
        // A ranked b compared with an unranked a gives a positive result, so a comes first.
        assertTrue(comparator.compare(section("b", 1), section("a")) > 0)
        // step2 comes before step10, although a plain character compare would put step10 first,
        // because '1' is less than '2'.
        assertTrue(comparator.compare(section("step2"), section("step10")) < 0)
    }

    @Test
    fun `a section whose child sections were never expanded counts as empty`() {
        val child = object : HStringSection(host.project, "child", null) {
            override val childrenImpl = emptyList<AbstractTreeNode<*>>()
        }
        val parent = object : HStringSection(host.project, "parent", null) {
            override val childrenImpl = listOf<AbstractTreeNode<*>>(child)
        }
        // Reading children builds the parent's child list. The child section is never expanded
        // itself.
        parent.children
        assertTrue(parent.isAllChildrenEmpty)
    }

    @Test
    fun `a selected file is told to the selection listeners and handed to actions, a directory is no navigatable`() {
        val pane = host.projectViewPane()
        val selections = ArrayList<HProjectViewPane>()
        // The connection is tied to host, so the subscription ends when the host is disposed.
        host.project.messageBus.connect(host).subscribe(StructureViewNodeSelectionListener.TOPIC, object : StructureViewNodeSelectionListener {
            override fun afterNodeSelected(pane: HProjectViewPane) {
                selections.add(pane)
            }
        })
        val file = host.psiFile("src/Order.java")

        SwingUtilities.invokeAndWait { pane.selectCB(file, null, false) }
        val data = pane.dataContext()
        assertEquals(listOf(pane), selections)
        assertEquals(file.virtualFile, data.getData(CommonDataKeys.VIRTUAL_FILE))
        assertNotNull(data.getData(CommonDataKeys.NAVIGATABLE))
        assertSame(file, (data.getData(StructureKeys.STRUCTURE_NODE) as AbstractTreeNode<*>).value)
        assertSame(pane, data.getData(StructureKeys.STRUCTURE_VIEW))

        // A directory is selected by passing it as the second argument with no element.
        SwingUtilities.invokeAndWait { pane.selectCB(null, host.findFile("src"), false) }
        val dirData = pane.dataContext()
        assertEquals(host.findFile("src"), dirData.getData(CommonDataKeys.VIRTUAL_FILE))
        assertNull(dirData.getData(CommonDataKeys.NAVIGATABLE))

        SwingUtilities.invokeAndWait { pane.selectCB(null, host.findFile("src").parent, false) }
        SwingUtilities.invokeAndWait { pane.selectCB("no such node", null, false) }
        // Four selections were made but three notifications are expected, so one of the last two
        // calls does not reach the listeners.
        assertEquals(3, selections.size)
    }
}
