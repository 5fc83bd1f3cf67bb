/*
 * Adapts a properties-file entry to SpringProperty and keeps only a smart pointer to its PSI
 * element. Every accessor resolves the pointer inside a read action and casts the result back to
 * IProperty. When that fails, key and value read as empty strings, and both the value setter and
 * delete do nothing.
 */
package com.telsaria.ampintellij.properties.impl

import com.telsaria.ampintellij.properties.SpringProperty
import com.intellij.lang.properties.IProperty
import com.intellij.openapi.application.runReadAction
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager

class IPropertySpringProperty(property: IProperty) : SpringProperty {

    private val pointer = SmartPointerManager.createPointer(property.psiElement)

    /**
     * Builds a new PropertiesFileSource on every read, and is null when the element or its file is
     * gone.
     */
    override val source: PropertiesFileSource?
        get() = property?.propertiesFile?.let { PropertiesFileSource(it) }

    override fun isValid() = psiElement != null

    override val psiElement: PsiElement?
        get() = runReadAction {
            pointer.element
        }

    val property: IProperty?
        get() = psiElement as? IProperty

    override val key: String
        get() = property?.key ?: ""

    override var value: String
        get() = property?.value ?: ""
        set(value) {
            property?.apply {
                setValue(value)
            }
        }

    override fun delete() {
        psiElement?.delete()
    }

}
