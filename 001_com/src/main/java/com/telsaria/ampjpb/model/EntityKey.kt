package com.telsaria.ampjpb.model

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.util.module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiType
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod

/**
 * An entity's identifier, by the attributes (fields, or getters with property access) it is made of.
 */
sealed interface EntityKey {
    val idMembers: List<PsiMember>
}

/** One attribute marked @Id. */
data class SimpleId(val member: PsiMember) : EntityKey {
    override val idMembers: List<PsiMember> get() = listOf(member)
}

/** An attribute marked @EmbeddedId; its type ([keyClass]) is the composite key class. */
data class EmbeddedIdKey(val member: PsiMember, val keyClass: PsiClass?) : EntityKey {
    override val idMembers: List<PsiMember> get() = listOf(member)
}

/** The @Id attributes of a class marked @IdClass, as one key; [keyClass] is the class that annotation names. */
data class IdClassKey(val keyClass: PsiClass?, override val idMembers: List<PsiMember>) : EntityKey

/** The key class of a composite key, null for a simple one. */
val EntityKey.compositeKeyClass: PsiClass?
    get() = when (this) {
        is SimpleId -> null
        is EmbeddedIdKey -> keyClass
        is IdClassKey -> keyClass
    }

/**
 * The keys of [psiClass], its superclasses included: its @EmbeddedId attribute, else its @Id attributes (one
 * key for all of them when the class has an @IdClass, else one each). A class with neither gets, when
 * [allFieldsWithoutId] is set, each non-static field as a key, as an embeddable is compared by all its
 * fields; otherwise no key.
 */
fun getKeyFields(psiClass: PsiClass, allFieldsWithoutId: Boolean = false): List<EntityKey> {
    val project = psiClass.project
    val module = psiClass.module()
    val fields = psiClass.allFields.filterNot { it.hasModifierProperty(PsiModifier.STATIC) }
    val members: List<PsiMember> = fields + psiClass.allMethods
    val embeddedId = members.firstOrNull { it.hasAnnotation(getJpaFqn(project, module, JpaAttributeAnnotation.EmbeddedId)) }
    if (embeddedId != null) return listOf(EmbeddedIdKey(embeddedId, classOf(typeOf(embeddedId))))

    val ids = members.filter { it.hasAnnotation(getJpaFqn(project, module, JpaAttributeAnnotation.Id)) }
    val idClass = generateSequence(psiClass) { it.superClass }
        .firstNotNullOfOrNull { it.getAnnotation(getJpaFqn(project, module, JpaEntityAnnotation.IdClass)) }
    return when {
        ids.isNotEmpty() && idClass != null ->
            listOf(IdClassKey(classOf((idClass.findAttributeValue("value") as? PsiClassObjectAccessExpression)?.operand?.type), ids))
        ids.isNotEmpty() -> ids.map { SimpleId(it) }
        allFieldsWithoutId -> fields.map { SimpleId(it) }
        else -> emptyList()
    }
}

fun PsiClass.getKeyFields(): List<EntityKey> = getKeyFields(this)

internal fun typeOf(member: PsiMember): PsiType? = when (member) {
    is PsiField -> member.type
    is PsiMethod -> member.returnType
    else -> null
}

private fun classOf(type: PsiType?): PsiClass? = (type as? PsiClassType)?.resolve()
