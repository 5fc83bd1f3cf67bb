/*
 * Derives a coordinates string from the presentable name of a library, but only when the library
 * is a LibraryBridge.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.roots.libraries.Library
import com.intellij.workspaceModel.ide.impl.legacyBridge.library.LibraryBridge
import kotlin.jvm.JvmStatic

class LibraryUtils{
    companion object {
        @JvmStatic
        fun extractCoordinates(library: Library): String? {
            val splitPresentableName = (library as? LibraryBridge)?.libraryId?.presentableName?.split(" ")
            // The name is split on spaces, so "Gradle: a:b:1.0" gives "a:b:1.0", the second part;
            // a single part is returned whole.
            return when {
                splitPresentableName == null -> null
                splitPresentableName.size >= 2 -> {
                    splitPresentableName[1]
                }

                splitPresentableName.size == 1 -> {
                    splitPresentableName[0]
                }

                else -> null
            }
        }
    }
}
