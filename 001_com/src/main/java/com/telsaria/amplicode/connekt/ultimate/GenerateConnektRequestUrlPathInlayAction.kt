/*
 * Adds a Connekt entry to the URL path inlay menu that generates a request template for the code
 * under the caret. The entry is offered for every file and hint. When run, it checks the same gate
 * as the gutter marker, finds the nearest declaration around the caret, and then parses it and
 * opens the template in a coroutine on the EDT. It calls PftService.update afterwards.
 */
package com.telsaria.amplicode.connekt.ultimate

import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampjpb.ui.toolwindow.structure.node2.JpaSectionUtils
import com.telsaria.amplicode.connekt.ConnektMessageBundle
import com.telsaria.amplicode.connekt.endpoint.parseRequestInfo
import com.telsaria.amplicode.connekt.endpoint.startTemplateInScratchFile
import com.telsaria.amplicode.connekt.getConnektCoroutineScope
import com.intellij.microservices.url.inlay.UrlPathInlayAction
import com.intellij.microservices.url.inlay.UrlPathInlayHint
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.util.PsiTreeUtil
import io.amplicode.connekt.intellij.ConnektIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.event.MouseEvent
import javax.swing.Icon

class GenerateConnektRequestUrlPathInlayAction : UrlPathInlayAction {
    override val icon: Icon = ConnektIcons.CONNEKT_SCRIPT_ICON
    override val name: String = ConnektMessageBundle.message("action.amplicode.connekt.GenerateRequestAction.description")

    override fun isAvailable(file: PsiFile, urlPathInlayHint: UrlPathInlayHint): Boolean {
        return true
    }

    override fun actionPerformed(file: PsiFile, editor: Editor, urlPathContext: UrlPathContext, mouseEvent: MouseEvent) {
        val project = file.project
        // When the check returns true, the action stops here and generates nothing.
        if (JpaSectionUtils.needToShowDialog(project, PremPlace.CONNECT)) {
            return;
        }
        // The target is found from the caret offset, not from the mouse event or urlPathContext.
        // If no element sits at that offset, the click does nothing.
        val elementAt = file.findElementAt(editor.caretModel.offset) ?: return
        // Passing false as strict lets the element itself match, so the walk returns the element
        // or its closest ancestor that has a modifier list, such as a method or class. If there is
        // none, the action stops.
        val owner = PsiTreeUtil.getParentOfType(
            elementAt,
            PsiModifierListOwner::class.java,
            false
        ) ?: return

        // PftService.update runs after the template step even when parseRequestInfo returns null.
        getConnektCoroutineScope(project).launch(Dispatchers.EDT) {
            parseRequestInfo(owner)?.let {
                startTemplateInScratchFile(it, project)
            }
            PftService.getInstance().update(PremPlace.CONNECT)
        }
    }

}
