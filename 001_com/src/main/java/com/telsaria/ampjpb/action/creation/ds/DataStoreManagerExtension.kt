package com.telsaria.ampjpb.action.creation.ds

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper

/**
 * Creates the data stores a person defines by hand, beside those the project's configuration gives.
 */
@Service
class DataStoreManagerExtension {

    /** Asks for a new data store and adds it to the project's custom data stores; null when the person cancels. */
    fun createDataStore(project: Project): CustomDataStore? {
        val dataStores = CustomDataStores.getInstance(project)
        val dialog = CustomDataStoreDialog(project, dataStores.dataStores.map { it.name })
        if (dialog.showAndGetExitCode() != DialogWrapper.OK_EXIT_CODE) return null
        return CustomDataStore(dialog.dataStoreName, dialog.url).also { dataStores.dataStores.add(it) }
    }

    companion object {
        fun getInstance(): DataStoreManagerExtension = service()
    }
}
