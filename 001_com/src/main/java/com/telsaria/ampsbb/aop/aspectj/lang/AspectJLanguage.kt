/*
 * Declares the pointcut language under a fixed ID, with its display name from AopBundle.
 */
package com.telsaria.ampsbb.aop.aspectj.lang

import com.telsaria.ampsbb.aop.AopBundle
import com.intellij.lang.Language

class AspectJLanguage : Language("AmplicodeAspectJ") {

    override fun getDisplayName(): String = AopBundle.message("aop.language.display.name")

    companion object {
        @JvmField
        val INSTANCE = AspectJLanguage()
    }
}
