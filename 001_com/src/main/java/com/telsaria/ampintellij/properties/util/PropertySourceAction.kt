/*
 * Base popup action whose label is rebuilt from its property source on every update, which runs on
 * the background thread; each subclass supplies what choosing the action does.
 */
package com.telsaria.ampintellij.properties.util

import com.telsaria.ampintellij.properties.CorePropertiesBundle
import com.telsaria.ampintellij.properties.PropertySource
import com.telsaria.ampintellij.properties.impl.YamlPropertiesFileSource
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.util.text.nullize

abstract class PropertySourceAction(val propertySource: PropertySource) : AnAction() {

    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        super.update(e)
        e.presentation.text = getPresentableText(propertySource)
    }

    /**
     * YAML sources are labelled by a one-based document number, so documentIndex 0 shows as
     * document 1, with a profile segment appended when spring.profiles has a value; any other
     * source uses its toString.
     */
    private fun getPresentableText(source: PropertySource): String =
        if (source is YamlPropertiesFileSource)
            source.documentIndex.let { documentIndex ->
                CorePropertiesBundle.message("yaml.document", documentIndex+1)
                    .let { documentText ->
                        findProfilePropertyValue(source)?.let { profileName ->
                            "$documentText ${CorePropertiesBundle.message("profile.name.segment", profileName)}"
                        } ?: documentText
                    }
            }
        else source.toString()

    /**
     * nullize(true) turns a blank value into null, so a blank spring.profiles adds no profile
     * segment.
     */
    private fun findProfilePropertyValue(source: PropertySource) =
        source.findProperty("spring.profiles")?.value?.nullize(true)

}
