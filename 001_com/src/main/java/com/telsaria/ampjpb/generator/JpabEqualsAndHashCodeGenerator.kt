package com.telsaria.ampjpb.generator

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.model.EntityKey
import com.telsaria.ampjpb.model.SimpleId
import com.telsaria.ampjpb.model.compositeKeyClass
import com.telsaria.ampjpb.model.getKeyFields
import com.telsaria.ampjpb.model.typeOf
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog.InsertPosition
import com.telsaria.ampjpb.util.module
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCompiledElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiTypes

/**
 * Writes equals() and hashCode() over the given keys. An entity (or mapped superclass) is equal to another of
 * its class with the same non-null key; its hash code is that of its class, or of its key when the key is
 * composite (assigned, not generated). Any other class (an embeddable, a key class) is a value: equal when all
 * the keys' attributes are, hashed over them.
 */
class JpabEqualsAndHashCodeGenerator(
    private val project: Project,
    private val psiClass: PsiClass,
    private val keys: List<EntityKey>,
) {
    private val members: List<PsiMember> = keys.flatMap { it.idMembers }

    /** Writes the two methods, replacing those the class has; with no key, writes nothing. */
    fun write(editor: Editor?, insertAtCaretPosition: Boolean) {
        if (keys.isEmpty()) return
        writeMethods(
            project, psiClass, listOf(equalsText(), hashCodeText()),
            listOfNotNull(findOwnMethod(psiClass, "equals", 1), findOwnMethod(psiClass, "hashCode", 0)),
            listOf("java.util.Objects"), editor,
            if (insertAtCaretPosition && editor != null) InsertPosition.Caret else InsertPosition.LastExistedAttribute,
            "Generate equals() and hashCode()",
        )
    }

    /**
     * Gives each composite key class of the keys that lacks equals() or hashCode() both, over all its fields, as
     * JPA requires of key classes. Key classes outside the project's sources are left alone.
     */
    fun checkCompositeClassesForEqualsAndHashCode() {
        for (keyClass in keys.mapNotNull { it.compositeKeyClass }.distinct()) {
            if (keyClass is PsiCompiledElement || !keyClass.isWritable) continue
            if (findOwnMethod(keyClass, "equals", 1) != null && findOwnMethod(keyClass, "hashCode", 0) != null) continue
            JpabEqualsAndHashCodeGenerator(project, keyClass, getKeyFields(keyClass, true)).write(null, false)
        }
    }

    private fun isEntity(): Boolean = listOf(JpaEntityAnnotation.Entity, JpaEntityAnnotation.MappedSuperclass)
        .any { psiClass.hasAnnotation(getJpaFqn(project, psiClass.module(), it)) }

    private fun equalsText(): String {
        val type = psiClass.name + if (psiClass.hasTypeParameters()) psiClass.typeParameters.joinToString(", ", "<", ">") { "?" } else ""
        val entity = isEntity()
        val comparisons = members.joinToString(" &&\n            ") { member ->
            val access = accessOf(member, psiClass)
            when {
                typeOf(member) == PsiTypes.doubleType() -> "Double.compare($access, that.$access) == 0"
                typeOf(member) == PsiTypes.floatType() -> "Float.compare($access, that.$access) == 0"
                isPrimitive(member) -> "$access == that.$access"
                entity -> "$access != null && Objects.equals($access, that.$access)"
                else -> "Objects.equals($access, that.$access)"
            }
        }
        return "@Override\npublic boolean equals(Object o) {\n" +
            "    if (this == o) return true;\n" +
            "    if (o == null || getClass() != o.getClass()) return false;\n" +
            "    $type that = ($type) o;\n" +
            "    return $comparisons;\n}"
    }

    private fun hashCodeText(): String {
        val hash = if (isEntity() && keys.all { it is SimpleId }) "getClass().hashCode()"
        else members.joinToString(", ", "Objects.hash(", ")") { accessOf(it, psiClass) }
        return "@Override\npublic int hashCode() {\n    return $hash;\n}"
    }
}
