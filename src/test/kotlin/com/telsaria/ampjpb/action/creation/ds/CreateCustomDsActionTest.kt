/*
 * Checks the action that creates a custom data store: where it shows, what its dialog accepts and
 * refuses, and what happens when the licence check is kept. The answers callback fills the dialog
 * from a list of name and URL pairs. printed collects every reported dialog and message.
 * dataStores reads the project's stores again at each access, so assertions see the state left by
 * the last dialog. Teardown waits for the UI queue before closing the answers and disposing the
 * host.
 */
package com.telsaria.ampjpb.action.creation.ds

import com.intellij.ide.projectView.ViewSettings
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.util.Disposer
import com.telsaria.ampintellij.ui.structure.ActionNode
import com.telsaria.ampjpb.ui.toolwindow.structure.node2.DataSourceActionsPlace
import example.CREATE_CUSTOM_DS
import example.DialogAnswers
import example.IdeHost
import example.createCustomDataStore
import example.runActionOnNode
import example.waitForUi
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.Collections

class CreateCustomDsActionTest {
    /**
     * Synchronized because the answers callback and the host callback add to it while the test
     * reads it.
     */
    private val printed: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val answers = DialogAnswers { printed.add(it) }
    private val host = IdeHost(File("src/test/resources/projects/jpa/clinic").absoluteFile) { printed.add(it) }.open()
    /**
     * A getter, so each read lists the stores as they are now, printed through toString.
     */
    private val dataStores get() = CustomDataStores.getInstance(host.project).dataStores.map { it.toString() }

    @AfterEach
    fun dispose() {
        waitForUi()
        answers.close()
        Disposer.dispose(host)
    }

    /**
     * Only lines starting with dialog are reported dialogs; the rest are other host output.
     */
    private fun dialogs() = printed.filter { it.startsWith("dialog ") }

    /** A node of the structure tree, one the data source actions are offered on or not. */
    private fun node(dataSourcePlace: Boolean) = if (dataSourcePlace) {
        object : ActionNode(host.project, "Data Stores", ViewSettings.DEFAULT), DataSourceActionsPlace {
            override fun doAction() {}
        }
    } else {
        object : ActionNode(host.project, "Entities", ViewSettings.DEFAULT) {
            override fun doAction() {}
        }
    }

    @Test
    fun `from the main menu the action asks for a data store and adds it to the project's, with no licence`() {
        // The list is one name and one URL, typed into the first dialog.
        host.createCustomDataStore(listOf("Billing", "jdbc:postgresql://localhost/billing"), answers)

        assertEquals(listOf("Billing (jdbc:postgresql://localhost/billing)"), dataStores)
        // The reported dialog text carries its field labels, separated by a bar.
        assertTrue(dialogs().single().startsWith("dialog \"New Custom Data Store\": Name: | JDBC URL:"), dialogs().toString())
    }

    @Test
    fun `outside the global places the action shows on a data source node alone`() {
        assertTrue(host.runActionOnNode(CREATE_CUSTOM_DS, node(dataSourcePlace = true)).presentation.isEnabledAndVisible)
        // On a node without DataSourceActionsPlace, on no node, and in an editor the action is
        // hidden.
        assertFalse(host.runActionOnNode(CREATE_CUSTOM_DS, node(dataSourcePlace = false)).presentation.isVisible)
        assertFalse(host.runActionOnNode(CREATE_CUSTOM_DS, null).presentation.isVisible)
        assertFalse(host.runAction(CREATE_CUSTOM_DS, "com/example/Owner.java").presentation.isVisible)
        waitForUi()
        // the dialog, closed unanswered, created nothing
        assertEquals(1, dialogs().size, dialogs().toString())
        assertTrue(dataStores.isEmpty())
    }

    @Test
    fun `a data store needs a name no other has and a URL`() {
        // The split gives Billing+a, Billing+b, blank+c and Audit+blank, where _ turns into a
        // single space. Only the first pair is accepted: the others fail as duplicate name, empty
        // name and empty URL, in that order.
        host.createCustomDataStore("Billing jdbc:h2:mem:a Billing jdbc:h2:mem:b _ jdbc:h2:mem:c Audit _".split(" ").map { it.replace("_", " ") }, answers)

        assertEquals(listOf("Billing (jdbc:h2:mem:a)"), dataStores)
        val refused = printed.filter { "after OK" in it }
        // Three refused OKs, one for each bad pair after the first.
        assertEquals(3, refused.size, refused.toString())
        assertTrue("A data store named Billing already exists" in refused[0], refused[0])
        assertTrue("Name must not be empty" in refused[1], refused[1])
        assertTrue("JDBC URL must not be empty" in refused[2], refused[2])
    }

    @Test
    fun `an action that keeps the licence check opens the paid functionality dialog instead of running`() {
        // Overriding skipLicenseCheck to false keeps the check that the plain action skips.
        val checked = object : CreateCustomDsAction() {
            override fun skipLicenseCheck() = false
        }
        // Registered under an id so runAction can invoke it by name.
        ActionManager.getInstance().registerAction("CheckedCustomDs", checked)

        // The action is still enabled and visible from the main menu; the licence check shows only
        // when it runs.
        assertTrue(host.runAction("CheckedCustomDs", null, place = ActionPlaces.MAIN_MENU).presentation.isEnabledAndVisible)
        waitForUi()

        assertTrue(dialogs().single().contains("This feature is part of the paid subscription."), dialogs().toString())
        assertTrue(dataStores.isEmpty())
    }
}
