/*
 * Tracks whether any acceptable project is open and publishes an application-wide event when that
 * state begins and ends. A startup activity sends each opened project to
 * someAmplicodeProjectImported, and a close listener calls someProjectClosed. Both go through the
 * single ProjectWatcher service. A shared AtomicBoolean records that the first-imported event was
 * sent, so the event fires once per stretch of open acceptable projects. The flag is cleared when
 * no open project passes the filter.
 */
package com.telsaria.ampintellij.licensing

import com.telsaria.ampintellij.licensing.sm.SubsLoggerDecorator
import com.telsaria.ampintellij.util.ComponentVisibilityFilter
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectCloseListener
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

@Service
class ProjectWatcher(private val cs: CoroutineScope) {
    /**
     * True between the first-imported event and the all-closed event. getAndSet ensures that two
     * concurrent imports cannot both publish.
     */
    private var notifiedFirstAcceptableProjectOpened = AtomicBoolean()

    fun someProjectClosed() {
        // No import was announced, so no closing event should be sent.
        if (!notifiedFirstAcceptableProjectOpened.get()) {
            return
        }

        val openProjects = ProjectManager.getInstance().openProjects
        val hasOpenedAcceptableProject = openProjects.any {
            ComponentVisibilityFilter.isAcceptable(it)
        }
        if (!hasOpenedAcceptableProject) {
            subsLog { debug("All acceptable projects were closed") }
            AcceptableProjectListener
                .syncPublisher()
                .allAcceptableProjectsClosed()
            // Clearing the flag lets the next acceptable import publish a new first-imported
            // event.
            notifiedFirstAcceptableProjectOpened.set(false)
        }
    }

    suspend fun someAmplicodeProjectImported(project: Project) {
        // The filter runs inside a smart read action, which waits until indexing has finished
        // before evaluating.
        val acceptable = smartReadAction(project) { ComponentVisibilityFilter.isAcceptable(project) }
        if (acceptable) {
            if (!notifiedFirstAcceptableProjectOpened.getAndSet(true)) {
                subsLog { debug("Acceptable project was opened") }
                AcceptableProjectListener
                    .syncPublisher()
                    .firstAcceptableProjectImported(project)
            }
        }
    }

    class MyProjectManagerListener : ProjectCloseListener {
        override fun projectClosed(project: Project) {
            if (ApplicationManager.getApplication().isUnitTestMode) {
                return
            }
            subsLog { debug("Project closed") }
            getInstance().someProjectClosed()
        }

        override fun projectClosing(project: Project) {
            super.projectClosing(project)
        }

        override fun projectClosingBeforeSave(project: Project) {
            super.projectClosingBeforeSave(project)
        }
    }

    class MyAcceptableProjectImportListener : ProjectActivity {
        override suspend fun execute(project: Project) {
            if (ApplicationManager.getApplication().isUnitTestMode) {
                return
            }
            subsLog { debug("Project imported") }
            getInstance().someAmplicodeProjectImported(project)
        }
    }

    companion object {
        private val subsLog = SubsLoggerDecorator(Logger.getInstance(ProjectWatcher::class.java))

        fun getInstance() = service<ProjectWatcher>()
    }
}
