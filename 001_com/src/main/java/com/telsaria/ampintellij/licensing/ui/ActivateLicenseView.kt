/*
 * Lets the presenter close the activation dialog after a successful activation.
 */
package com.telsaria.ampintellij.licensing.ui

interface ActivateLicenseView {

    fun closeView()
}
