// Stand-in for the platform's CommonDataKeys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object CommonDataKeys {
    @JvmField val PROJECT: DataKey<Project> = DataKey.create("project")
    @JvmField val EDITOR: DataKey<Editor> = DataKey.create("editor")
    @JvmField val PSI_FILE: DataKey<PsiFile> = DataKey.create("psi.File")
    @JvmField val PSI_ELEMENT: DataKey<PsiElement> = DataKey.create("psi.Element")
    @JvmField val VIRTUAL_FILE: DataKey<VirtualFile> = DataKey.create("virtualFile")
    @JvmField val VIRTUAL_FILE_ARRAY: DataKey<Array<VirtualFile>> = DataKey.create("virtualFileArray")
    @JvmField val NAVIGATABLE: DataKey<Navigatable> = DataKey.create("Navigatable")
}
