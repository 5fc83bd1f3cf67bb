/*
 * Checks that the project-state service reacts to the closing-before-save event only when the
 * event is for its own project. A second project's event leaves isProjectOpen true, and
 * host.project's own event turns it false.
 */
package com.telsaria.ampintellij

import com.intellij.mock.MockProject
import com.intellij.openapi.util.Disposer
import example.IdeHost
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class ProjectStateMangerTest {
    private val host = IdeHost(File("src/test/resources/projects/start").absoluteFile) {}.open()

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    @Test
    fun `another project's closing leaves the project open, its own save before closing does not`() {
        val state = ProjectStateManger.getInstance(host.project)
        // A second project whose parent disposable is the host, so it is disposed together with
        // the host after the test.
        val other = MockProject(null, host)
        host.publishProjectEvent { it.projectClosingBeforeSave(other) }
        assertTrue(state.isProjectOpen())

        host.publishProjectEvent { it.projectClosingBeforeSave(host.project) }
        assertFalse(state.isProjectOpen())
    }
}
