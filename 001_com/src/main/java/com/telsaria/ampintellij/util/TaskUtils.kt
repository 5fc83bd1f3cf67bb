/*
 * Runs a caller-supplied operation under the IntelliJ progress machinery. It can block the caller
 * until the operation returns a value, or run it as a background task that reports the outcome
 * through callbacks.
 */
package com.telsaria.ampintellij.util

import com.telsaria.ampintellij.pg.PgKeepClassMembers
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable

object TaskUtils : PgKeepClassMembers {

    @JvmOverloads
    fun <T> executeSync(
        progressTitle: String,
        project: Project? = null,
        canBeCancelled: Boolean = false,
        operation: () -> T
    ): T {
        // Wrapping the lambda as a ThrowableComputable lets exceptions from operation propagate to
        // the caller of executeSync.
        return ProgressManager.getInstance().runProcessWithProgressSynchronously(
            ThrowableComputable<T, Exception> { operation() },
            progressTitle,
            canBeCancelled,
            project
        )
    }

    fun <T> executeAsync(
        progressTitle: String = "",
        project: Project? = null,
        canBeCancelled: Boolean = false,
        progressIndicator: ProgressIndicator = EmptyProgressIndicator(),

        operation: () -> T,
        onError: (Throwable) -> Unit = { },
        onSuccess: (T) -> Unit = { }
    ) {
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(object: Task.Backgroundable(project, progressTitle, canBeCancelled, PerformInBackgroundOption.ALWAYS_BACKGROUND) {
            override fun run(indicator: ProgressIndicator) {
                // runCatching captures any Throwable from operation so the outcome goes to onError
                // or onSuccess. Both callbacks run on the background task's thread.
                val result = runCatching{ operation() }
                result.exceptionOrNull()?.let {
                    // Once the indicator is cancelled, neither callback runs, so a cancelled task
                    // reports nothing even if the operation failed.
                    if (!indicator.isCanceled)
                        onError(it)
                }
                if (result.isSuccess) {
                    if (!indicator.isCanceled)
                        onSuccess(result.getOrThrow())
                }
            }
        }, progressIndicator)
    }
}
