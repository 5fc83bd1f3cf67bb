/*
 * The PSI root of a parsed pointcut text. It is tied to the pointcut language and reports
 * AspectJFileType as its file type.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.psi

import com.intellij.extapi.psi.PsiFileBase
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.FileViewProvider
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJFileType
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage

class AspectJFile(viewProvider: FileViewProvider) : PsiFileBase(viewProvider, AspectJLanguage.INSTANCE) {

    override fun getFileType(): FileType = AspectJFileType.INSTANCE
}
