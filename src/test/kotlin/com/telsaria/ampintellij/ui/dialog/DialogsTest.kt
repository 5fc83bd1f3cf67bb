/*
 * Drives two plugin dialogs against an opened demo project, with a DialogAnswers callback acting
 * as the user: it finds list and table components, clicks buttons and types. Each dialog's text
 * goes to printed as it is reported. The dialogs are shown through invokeAndWait, and the test
 * then checks both the returned value and the printed text. Teardown waits for the UI queue before
 * it closes the answers and disposes the host, so pending UI work finishes first.
 */
package com.telsaria.ampintellij.ui.dialog

import com.intellij.openapi.util.Disposer
import example.DialogAnswers
import example.IdeHost
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.Collections
import javax.swing.JList
import javax.swing.JTable
import javax.swing.SwingUtilities
import javax.swing.Timer

/** The dialogs as their callers open them, with a person's answers. */
class DialogsTest {
    /**
     * Synchronized because the answer callback and the test thread both touch this list.
     */
    private val printed: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val answers = DialogAnswers { printed.add(it) }
    private val host = IdeHost(File("src/test/resources/projects/demo").absoluteFile) {}.open()

    @AfterEach
    fun close() {
        example.waitForUi()
        answers.close()
        Disposer.dispose(host)
    }

    @Test
    fun `item selection returns the item picked in the list`() {
        answers.then { dialog ->
            DialogAnswers.find(dialog, JList::class.java)!!.selectedIndex = 1
            DialogAnswers.click(dialog, "OK")
        }
        var picked: String? = null
        // invokeAndWait returns only once the modal dialog has closed, so picked is set before the
        // assertion reads it.
        SwingUtilities.invokeAndWait { picked = ItemSelectionDialog(host.project, listOf("alpha", "beta", "gamma"), "Pick", "Choose one").showAndGetItem() }
        assertEquals("beta", picked)
        assertTrue(printed.single().startsWith("dialog \"Pick\": Choose one"), printed.toString())
    }

    @Test
    fun `params dialog refuses a blank name, then returns the edited params`() {
        answers.then { dialog ->
            DialogAnswers.click(dialog, "Add")
            DialogAnswers.click(dialog, "OK")
            // The first OK, with the added row's name still blank, should be refused. The delay
            // lets that refusal appear before the dialog is reported under the after OK marker.
            Timer(800) {
                answers.report(dialog, " after OK")
                // a click on the new row's name cell, then typing
                DialogAnswers.find(dialog, JTable::class.java)!!.apply { changeSelection(2, 0, false, false); editCellAt(2, 0) }
                DialogAnswers.type(dialog, "user")
                DialogAnswers.click(dialog, "OK")
            }.apply { isRepeats = false }.start()
        }
        lateinit var dialog: ParamDialog
        var ok = false
        SwingUtilities.invokeAndWait {
            dialog = ParamDialog(host.project, listOf(ParamModel("host", "localhost"), ParamModel("port", "5432")))
            ok = dialog.showAndGet()
        }
        assertTrue(ok)
        // The two given params keep their order. The added row, named user, keeps an empty value.
        assertEquals(listOf("host" to "localhost", "port" to "5432", "user" to ""), dialog.resultItems.map { it.name to it.value })
        val afterOk = printed.single { "after OK" in it }
        assertTrue("Parameters with blank names are not allowed" in afterOk, afterOk)
    }
}
