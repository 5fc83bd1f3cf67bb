/*
 * Wraps an action data context so that PSI_ELEMENT resolves through a smart pointer and EDITOR
 * returns the optional editor, while all other keys are left to the wrapped context.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

internal class PsiElementPointerDataContext<T: PsiElement>(
    val dataContext: DataContext,
    val pointer: SmartPsiElementPointer<T>,
    val editor: Editor? = null
) : CustomizedDataContext(dataContext, object : DataProvider{
        override fun getData(dataId: String): Any? {
            return when (dataId) {
                // The pointer is dereferenced on every lookup, so this yields null once the
                // element has been invalidated.
                CommonDataKeys.PSI_ELEMENT.name -> pointer.element
                CommonDataKeys.EDITOR.name -> editor
                else -> null
            }
        }
    })
