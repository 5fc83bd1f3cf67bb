package com.telsaria.ampjpb.action.creation.ds

import com.telsaria.ampintellij.PersistenceStorageLocation
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil

/** A data store defined by hand: the database at a JDBC URL, under a name of its own. */
class CustomDataStore(var name: String = "", var url: String = "") {
    override fun toString() = "$name ($url)"
}

/**
 * The project's custom data stores, stored with its other local data-source settings.
 */
@Service
@State(name = "CustomDataStores", storages = [Storage(PersistenceStorageLocation.PROJECT_LOCAL_DATASOURCE)])
class CustomDataStores : PersistentStateComponent<CustomDataStores> {
    var dataStores: MutableList<CustomDataStore> = ArrayList()

    override fun getState(): CustomDataStores = this

    override fun loadState(state: CustomDataStores) {
        XmlSerializerUtil.copyBean(state, this)
    }

    companion object {
        fun getInstance(project: Project): CustomDataStores = project.service()
    }
}
