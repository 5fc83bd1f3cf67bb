/*
 * Groups the properties of one source into commented, weighted groups by asking sorters
 * contributed through a project extension point. The resulting map is cached on the source's root
 * element, or on its file, and is computed again when the file changes. A source without a file
 * gets a fresh empty map.
 */
package com.telsaria.ampintellij.properties

import com.intellij.openapi.extensions.ProjectExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

interface PropertySorterProvider {
    fun getPropertySorters(): List<PropertySorter>

    companion object {
        val EP_NAME = ProjectExtensionPointName<PropertySorterProvider>("com.telsaria.ampintellij.properties.propertySorterProvider")
        public const val UNSORTED_PROPERTY_COMMENT = "SBB-UNSORTED"

        fun groupProperties(propertySource: PropertySource, project: Project): Map<String, PropertyGroupModel> =
                propertySource.file?.let { psiFile ->
                    CachedValuesManager.getCachedValue(propertySource.rootElement ?: psiFile) {
                        val sorters = EP_NAME.getExtensions(project)
                                .flatMap { it.getPropertySorters() }

                        val groups = mutableMapOf<String, PropertyGroupModel>()
                        // The unsorted group is always present with weight 0, even when every
                        // property is accepted by a sorter.
                        groups[UNSORTED_PROPERTY_COMMENT] = PropertyGroupModel(0, UNSORTED_PROPERTY_COMMENT, mutableListOf())

                        // Each property goes to the group of the first sorter accepting it, otherwise to the unsorted group
                        propertySource.properties.forEach { property ->
                            val propertySorter = sorters.firstOrNull { sorter -> sorter.isAcceptable(property) }

                            if (propertySorter != null) {
                                val comment = propertySorter.getComment(property)
                                // A group's weight comes from the first property that creates it;
                                // later properties with the same comment reuse that group, and the
                                // sorter is not asked for their weight.
                                val model =
                                        groups[comment] ?: PropertyGroupModel(propertySorter.getWeight(property), comment, mutableListOf())

                                model.properties.add(property)
                                groups[comment] = model
                            } else
                                groups[UNSORTED_PROPERTY_COMMENT]?.properties?.add(property)
                        }

                        // The file is the only dependency, so any edit to it invalidates the
                        // cached grouping.
                        CachedValueProvider.Result.create(groups, psiFile)
                    }
                } ?: mutableMapOf()
    }
}
