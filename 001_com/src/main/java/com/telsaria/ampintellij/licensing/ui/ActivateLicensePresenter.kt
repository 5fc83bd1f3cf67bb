/*
 * Presenter contract for license activation: attach a view, then handle key activation,
 * email-based trial activation and post-activation steps.
 */
package com.telsaria.ampintellij.licensing.ui

import com.intellij.openapi.project.Project

interface ActivateLicensePresenter {
    fun attachView(view: ActivateLicenseView)
    fun onSidActivation(sid: String)
    fun onActivateTrialLicense(email: String, useEmail: Boolean)
    fun postSidActivation(project: Project, sid: String)
}
