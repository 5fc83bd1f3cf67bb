// Stand-in for the platform's AnActionEvent: the data context, place and presentation of one action call.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import java.awt.event.InputEvent

open class AnActionEvent(
    @Suppress("UNUSED_PARAMETER") inputEvent: InputEvent?,
    private val dataContext: DataContext,
    val place: String,
    val presentation: Presentation,
) {
    val project: Project? get() = getData(CommonDataKeys.PROJECT)

    fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)
}
