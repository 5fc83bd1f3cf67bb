/*
 * Defines the single file type for AspectJ pointcut text, bound to AspectJLanguage.INSTANCE, with
 * labels from AopBundle and the fixed default extension "aspectj".
 */
package com.telsaria.ampsbb.aop.aspectj.lang

import com.telsaria.ampsbb.aop.AopBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

class AspectJFileType private constructor() : LanguageFileType(AspectJLanguage.INSTANCE) {

    override fun getName(): String = "AspectJ Pointcut"

    override fun getDisplayName(): String = AopBundle.message("aop.filetype.name")

    override fun getDescription(): String = AopBundle.message("aop.filetype.description")

    override fun getDefaultExtension(): String = "aspectj"

    override fun getIcon(): Icon = AllIcons.FileTypes.Text

    companion object {
        @JvmField
        val INSTANCE = AspectJFileType()
    }
}
