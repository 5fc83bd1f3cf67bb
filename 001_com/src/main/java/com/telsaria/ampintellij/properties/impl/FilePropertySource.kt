/*
 * Base class for property sources backed by one PSI file, held through a smart pointer rather than
 * a direct reference. Both file and isValid read the pointer, so once it no longer resolves, file
 * returns null and isValid returns false, while project keeps the value captured at construction.
 */
package com.telsaria.ampintellij.properties.impl

import com.telsaria.ampintellij.properties.PropertySource
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager

abstract class FilePropertySource(file: PsiFile) : PropertySource {
    private val filePointer = SmartPointerManager.createPointer(file)

    override val project: Project = file.project

    override val file: PsiFile?
        get() = filePointer.element

    override fun isValid(): Boolean {
        return filePointer.element != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check keeps instances of two different
        // subclasses unequal even when they point at the same file.
        if (javaClass != other?.javaClass) return false

        other as FilePropertySource

        return filePointer == other.filePointer
    }

    override fun hashCode(): Int {
        return filePointer.hashCode()
    }
}
