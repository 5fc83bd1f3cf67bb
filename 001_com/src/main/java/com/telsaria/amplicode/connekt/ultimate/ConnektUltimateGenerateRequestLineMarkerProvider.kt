/*
 * Adds a gutter icon on the name of each Spring request-mapping method. Clicking the icon turns
 * that method into request info and opens a generated request template in a scratch file. The
 * click handler captures the method and project and checks JpaSectionUtils.needToShowDialog first.
 * If that check returns false, the handler runs the parse and the template in a coroutine on the
 * EDT and then calls PftService.update.
 */
package com.telsaria.amplicode.connekt.ultimate

import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampjpb.ui.toolwindow.structure.node2.JpaSectionUtils
import com.telsaria.amplicode.connekt.ConnektMessageBundle
import com.telsaria.amplicode.connekt.endpoint.parseRequestInfo
import com.telsaria.amplicode.connekt.endpoint.startTemplateInScratchFile
import com.telsaria.amplicode.connekt.getConnektCoroutineScope
import com.telsaria.ampsbb.model.spring.controller.RequestMappingUtils
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.openapi.application.EDT
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiMethod
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.mvc.request.SpringMergingMvcRequestMappingLineMarkerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnektUltimateGenerateRequestLineMarkerProvider : SpringMergingMvcRequestMappingLineMarkerProvider {

    override fun collectLineMarkers(
        element: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<PsiElement>>
    ): Boolean {
        // Only an identifier whose parent is a PsiMethod, the method's name, gets a marker, so an
        // annotated method shows a single icon rather than one per child element.
        if (element !is PsiIdentifier) return false
        val parent = element.parent as? PsiMethod ?: return false
        if (!RequestMappingUtils.hasRequestMappingAnnotation(parent)) return false

        val project = element.project
        // The handler ignores the mouse event and target element; it always works on the captured
        // method.
        val handler = GutterIconNavigationHandler<PsiElement> { _, _ ->
            if (!JpaSectionUtils.needToShowDialog(project, PremPlace.CONNECT)) {
                // Parsing, the template and the PftService update run in order inside one
                // coroutine on the UI thread. The update runs even when parseRequestInfo returns
                // null and no template is opened.
                getConnektCoroutineScope(project).launch(Dispatchers.EDT) {
                    parseRequestInfo(parent)?.let {
                        startTemplateInScratchFile(it, project)
                    }
                    PftService.getInstance().update(PremPlace.CONNECT)
                }
            }
        }
        // The tooltip and accessible name are read from the message bundle only when needed. The
        // related-items supplier is empty, so the marker offers no extra navigation targets.
        val lineMarkerInfo = RelatedItemLineMarkerInfo(
            element,
            element.textRange,
            SpringApiIcons.Gutter.RequestMapping,
            { ConnektMessageBundle.message("action.amplicode.connekt.GenerateRequestAction.description") },
            { ConnektMessageBundle.message("action.amplicode.connekt.GenerateRequestAction.text") },
            handler,
            GutterIconRenderer.Alignment.LEFT,
            { emptyList() },
            { ConnektMessageBundle.message("action.amplicode.connekt.GenerateRequestAction.text") }
        )

        result.add(lineMarkerInfo)
        return false
    }

}
