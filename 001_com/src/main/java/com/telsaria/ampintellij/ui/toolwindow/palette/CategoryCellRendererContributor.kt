/*
 * Declares an extension point where plugins receive each palette category with its text cell
 * renderer and can adjust how it is rendered.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette

import com.intellij.openapi.extensions.ExtensionPointName
import kotlin.jvm.JvmField

interface CategoryCellRendererContributor {

    companion object{
        @JvmField
        val EP = ExtensionPointName.create<CategoryCellRendererContributor>("com.telsaria.ampintellij.palette.categoryCellRendererContributor")
    }

    fun contribute(category: Category, textCellRenderer: CategoryList.TextCellRenderer)
}
