package com.telsaria.ampjpb.generator

import com.telsaria.ampjpb.model.EntityKey
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog.InsertPosition
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField

/**
 * Writes toString() as the class's simple name with the chosen fields, key fields first:
 * `Owner(id = 1, name = Ann)`.
 */
class JpabToStringGenerator(
    private val project: Project,
    private val psiClass: PsiClass,
    keys: List<EntityKey>,
    members: List<PsiField>,
) {
    private val fields: List<PsiField> = keys.flatMap { it.idMembers }.let { ids -> members.filter { it in ids } + members.filterNot { it in ids } }

    /** Writes the method at the given position, replacing the toString() the class has. */
    fun write(editor: Editor?, insertPosition: InsertPosition) {
        val parts = fields.joinToString(" + \", \" +\n            ") { "\"${it.name} = \" + ${accessOf(it, psiClass)}" }
        val body = if (fields.isEmpty()) "getClass().getSimpleName() + \"()\""
        else "getClass().getSimpleName() + \"(\" +\n            $parts + \")\""
        val text = "@Override\npublic String toString() {\n    return $body;\n}"
        writeMethods(project, psiClass, listOf(text), listOfNotNull(findOwnMethod(psiClass, "toString", 0)), emptyList(), editor, insertPosition, "Generate toString()")
    }
}
