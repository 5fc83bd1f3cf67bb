/*
 * Holds one language service registration read from plug-in XML. The platform fills in the
 * attributes and, through PluginAware, the declaring plug-in's descriptor. Later, createInstance
 * builds implementationClass through the given component manager.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.extensions.PluginAware
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.util.xmlb.annotations.Attribute

/**
 * One language's implementation of a language service:
 * `<languageService language="JAVA" serviceInterface="…" implementationClass="…"/>`.
 */
class HLanguageServiceEP : PluginAware {
    /** The language's id. */
    @Attribute("language")
    @JvmField
    var language: String? = null

    @Attribute("serviceInterface")
    @JvmField
    var serviceInterface: String? = null

    @Attribute("implementationClass")
    @JvmField
    var implementationClass: String? = null

    private var descriptor: PluginDescriptor? = null

    /**
     * Throws IllegalStateException when read before setPluginDescriptor has been called.
     */
    val pluginDescriptor: PluginDescriptor
        get() = descriptor ?: error("no plug-in descriptor for the language service $implementationClass")

    override fun setPluginDescriptor(pluginDescriptor: PluginDescriptor) {
        descriptor = pluginDescriptor
    }

    /**
     * Uses the descriptor passed as an argument, not the stored one, and throws
     * IllegalStateException when implementationClass is unset.
     */
    fun <T : Any> createInstance(componentManager: ComponentManager, pluginDescriptor: PluginDescriptor): T =
        componentManager.instantiateClass(implementationClass ?: error("no implementationClass for $serviceInterface"), pluginDescriptor)
}
