/*
 * Runs read-only work synchronously under a progress dialog with an optional project and a cancel
 * option. The result comes back either as the supplier's value or as a completion flag.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable
import java.util.function.Supplier
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object SlowOperationUtils {
    @JvmStatic
    @JvmOverloads
    fun <T> readWithProgress(
        project: Project? = null,
        title: String = "Reading Data",
        canBeCancelled: Boolean = false,
        supplier: Supplier<T>,
    ): T = ProgressManager.getInstance().runProcessWithProgressSynchronously(
        ThrowableComputable {
            // When the task's thread already holds read access, the supplier runs directly.
            // Otherwise it runs inside a read action, so a read lock is never requested while one
            // is already held.
            when {
                ApplicationManager.getApplication().isReadAccessAllowed -> supplier.get()
                else -> ReadAction.compute<T, Throwable> { supplier.get() }
            }
        },
        title,
        canBeCancelled,
        project
    )

    @JvmStatic
    @JvmOverloads
    fun runReadWithProgress(
        project: Project? = null,
        title: String = "Reading Data",
        canBeCancelled: Boolean = false,
        runnable: Runnable,
    ): Boolean {
        // As in readWithProgress, read access is checked on the thread running the task.
        val computation = Runnable {
            when {
                ApplicationManager.getApplication().isReadAccessAllowed -> runnable.run()
                else -> ReadAction.run<Throwable> { runnable.run() }
            }
        }
        // Returns false when the user cancels, which can only happen when canBeCancelled is true.
        // readWithProgress returns the supplier's value instead.
        return ProgressManager.getInstance()
            .runProcessWithProgressSynchronously(computation, title, canBeCancelled, project)
    }
}
