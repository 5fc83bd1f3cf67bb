/*
 * Gives a tree section backed by a string value a fixed label and icon; the label defaults to the
 * value itself.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.openapi.project.Project

import javax.swing.Icon

abstract class HStringSection(project: Project, value: String, private val myIcon: Icon?, settings: ViewSettings = ViewSettings.DEFAULT, private val presentableText: String = value) : HSection<String>(project, value, settings) {

    /**
     * The optional icon may be null.
     */
    override fun update(presentation: PresentationData) {
        presentation.presentableText = presentableText
        presentation.setIcon(myIcon)
    }
}
