package com.telsaria.ampjpb.ui.toolwindow.structure.node2

import com.intellij.openapi.project.Project
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils

object JpaSectionUtils {

    /**
     * True when the paid job at [place] may not run now: its free uses are spent and no licence or
     * subscription covers it. The paid functionality dialog is then on its way.
     */
    fun needToShowDialog(project: Project, place: PremPlace): Boolean =
        !SubscriptionUtils.noNeedToShowDialog(project, place)
}
