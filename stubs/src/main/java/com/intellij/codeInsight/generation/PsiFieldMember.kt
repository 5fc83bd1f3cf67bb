// Stand-in for the platform's PsiFieldMember: a field as a member chooser lists it ("name:Type").
package com.intellij.codeInsight.generation

import com.intellij.psi.PsiField

class PsiFieldMember(field: PsiField) : PsiElementClassMember<PsiField>(field, "${field.name}:${field.type.presentableText}")
