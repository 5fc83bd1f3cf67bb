package com.telsaria.ampintellij

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.modcommand.ModCommandAction
import com.intellij.modcommand.ModCommandService

/**
 * Convenience function to wrap ModCommandAction to LocalQuickFix that can be used in LocalInspectionTool
 */
fun ModCommandAction.asQuickFix(): LocalQuickFix {
    // Delegates to the platform ModCommandService; the returned fix runs this action.
    return ModCommandService.getInstance().wrapToQuickFix(this)
}
