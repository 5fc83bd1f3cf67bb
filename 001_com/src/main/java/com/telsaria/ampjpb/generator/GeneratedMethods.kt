package com.telsaria.ampjpb.generator

import com.telsaria.ampjpb.model.typeOf
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog.InsertPosition
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.util.PropertyUtilBase

// What both generators share: reading attributes from the class's own code and writing methods into it.

/** The expression that reads the member inside [psiClass]: the field itself, or its getter when it is inherited. */
internal fun accessOf(member: PsiMember, psiClass: PsiClass): String = when {
    member is PsiMethod -> "${member.name}()"
    member.containingClass == psiClass -> member.name!!
    else -> (member as? PsiField)?.let { PropertyUtilBase.findGetterForField(it) }?.let { "${it.name}()" } ?: member.name!!
}

internal fun isPrimitive(member: PsiMember) = typeOf(member) is PsiPrimitiveType

internal fun findOwnMethod(psiClass: PsiClass, name: String, parameterCount: Int): PsiMethod? =
    psiClass.findMethodsByName(name, false).firstOrNull { it.parameterList.parametersCount == parameterCount }

/**
 * Writes the methods into the class in one command: the [replaced] methods go, then the new ones are placed
 * at the caret (before the member that starts after it, or after the member it stands in) or after the class's
 * last member. The classes named in [imports] are imported when the methods use them.
 */
internal fun writeMethods(
    project: Project,
    psiClass: PsiClass,
    methodTexts: List<String>,
    replaced: List<PsiMethod>,
    imports: List<String>,
    editor: Editor?,
    position: InsertPosition,
    commandName: String,
) {
    CommandProcessor.getInstance().executeCommand(project, {
        ApplicationManager.getApplication().runWriteAction {
            val anchor = anchorOf(psiClass, editor?.takeIf { position == InsertPosition.Caret }?.caretModel?.offset, replaced)
            replaced.forEach { it.delete() }
            val factory = JavaPsiFacade.getElementFactory(project)
            for (text in methodTexts) psiClass.addBefore(factory.createMethodFromText(text, psiClass), anchor)
            val file = psiClass.containingFile as? PsiJavaFile
            if (file != null) imports.filter { name -> methodTexts.any { "${name.substringAfterLast('.')}." in it } }.forEach { addImport(file, it) }
        }
    }, commandName, null)
}

private fun anchorOf(psiClass: PsiClass, caretOffset: Int?, replaced: List<PsiMethod>): PsiElement {
    val members = psiClass.children.filter { it is PsiMember && it !in replaced }
    val following = if (caretOffset == null) null else {
        val around = members.firstOrNull { it.textRange.startOffset < caretOffset && caretOffset < it.textRange.endOffset }
        if (around != null) members.getOrNull(members.indexOf(around) + 1)
        else members.firstOrNull { it.textRange.startOffset >= caretOffset }
    }
    return following ?: psiClass.rBrace!!
}

private fun addImport(file: PsiJavaFile, qualifiedName: String) {
    val importList = file.importList ?: return
    val packageName = qualifiedName.substringBeforeLast('.')
    if (importList.findSingleClassImportStatement(qualifiedName) != null || importList.findOnDemandImportStatement(packageName) != null) return
    val dummy = PsiFileFactory.getInstance(file.project)
        .createFileFromText("_Dummy_.java", JavaLanguage.INSTANCE, "import $qualifiedName;") as PsiJavaFile
    importList.add(dummy.importList!!.importStatements.single())
}
