// Stand-in for the platform's DeleteProvider: deletes what a view has selected.
package com.intellij.ide

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext

interface DeleteProvider {
    fun deleteElement(dataContext: DataContext)

    fun canDeleteElement(dataContext: DataContext): Boolean

    fun getActionUpdateThread(): ActionUpdateThread
}
