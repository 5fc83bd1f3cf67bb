/*
 * Declares an extension point for tree structure providers.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.openapi.extensions.ExtensionPointName

interface AmplicodeTreeStructureProvider : TreeStructureProvider {
    companion object {
        private val EP = ExtensionPointName.create<AmplicodeTreeStructureProvider>(
            "com.telsaria.ampintellij.amplicodeTreeStructureProvider"
        )

        /**
         * Read on each access, so returns whatever is registered at that moment.
         */
        val providers
            get() = EP.extensionList
    }
}
