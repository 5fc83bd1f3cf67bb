// Stand-in for the Spring plug-in's merging request-mapping line marker provider: the Spring gutter asks each such provider for markers on each element of a Java file.
package com.intellij.spring.mvc.request

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.psi.PsiElement

interface SpringMergingMvcRequestMappingLineMarkerProvider {
    fun collectLineMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<PsiElement>>): Boolean
}
