/*
 * Opens the demo project through IdeHost, which passes each line it reports into printed. It then
 * checks that the startup activity reported there makes ProjectStateManger follow the project's
 * open and closing state. The closing event is published directly, so the manager reports closed
 * while project.isOpen is still true.
 */
package example

import com.intellij.openapi.util.Disposer
import com.telsaria.ampintellij.ProjectStateManger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class IdeHostTest {
    private val printed = ArrayList<String>()
    private val host = IdeHost(File("src/test/resources/projects/demo").absoluteFile) { printed.add(it) }

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    @Test
    fun `startup activity tracks the project's open and closing state`() {
        host.open()
        assertTrue("ran startup activity com.telsaria.ampintellij.ProjectStateManagerStartupActivity" in printed)
        val state = ProjectStateManger.getInstance(host.project)
        assertTrue(state.isProjectOpen())
        // the IDE's closing event, before the project stops being open
        host.publishProjectEvent { it.projectClosing(host.project) }
        assertTrue(host.project.isOpen)
        assertFalse(state.isProjectOpen())
    }
}
