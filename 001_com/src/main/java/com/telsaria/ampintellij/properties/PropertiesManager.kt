/*
 * Resolves property values for a module through a project-level service. Lookups scan the sources
 * in list order and return the first non-null value, so earlier sources take precedence. Default
 * lookups see only sources without a profile name, and profile lookups see only sources whose
 * profile is listed.
 */
package com.telsaria.ampintellij.properties

import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import kotlin.jvm.JvmStatic

interface PropertiesManager {
    fun loadPropertySources(module: Module, includeTests: Boolean): List<PropertySource>

    fun getDefaultPropertySource(module: Module): PropertySource?
    fun getOrCreateDefaultPropertySource(module: Module): PropertySource
    fun sortProperties(propertySource: PropertySource)

    fun getDefaultPropertyFromSources(propertySources: List<PropertySource>, propertyKey: String): String? =
            propertySources.filter { it.profileName == null }
                    .firstNotNullOfOrNull { it.getPropertyValue(propertyKey) }

    /**
     * Since profiles holds non-null strings, sources without a profile never match here, and an
     * empty list yields null.
     */
    fun getPropertyFromSources(propertySources: List<PropertySource>, profiles: List<String>, propertyKey: String): String? =
            propertySources.filter { profiles.contains(it.profileName) }
                    .firstNotNullOfOrNull { it.getPropertyValue(propertyKey) }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PropertiesManager = project.service()

        @JvmStatic
        fun getDefaultProperty(module: Module, propertyKey: String): String? {
            val project = module.project
            val propertiesManager = getInstance(project)
            // Loads the sources again on each call, leaving out test sources, then applies the
            // default-profile lookup.
            return propertiesManager.getDefaultPropertyFromSources(
                propertiesManager.loadPropertySources(module, false),
                propertyKey
            )
        }
    }
}
