// Stand-in for the platform's PsiElementClassMember: a class member as a member chooser lists it.
package com.intellij.codeInsight.generation

import com.intellij.psi.PsiDocCommentOwner

open class PsiElementClassMember<T : PsiDocCommentOwner>(val element: T, val text: String)
