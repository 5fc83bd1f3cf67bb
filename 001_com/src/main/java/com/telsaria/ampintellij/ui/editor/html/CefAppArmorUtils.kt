/*
 * Checks whether the browser's sandbox can start on this system and builds the panel shown in
 * place of the page when it cannot.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.intellij.openapi.util.registry.Registry
import java.awt.BorderLayout
import java.io.File
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

/** The Linux (AppArmor) restriction of unprivileged user namespaces, which keeps the browser's sandbox from starting. */
object CefAppArmorUtils {
    private const val RESTRICTION_SETTING = "/proc/sys/kernel/apparmor_restrict_unprivileged_userns"

    /**
     * Defaults to true when the registry key has no value set.
     */
    fun useSandbox(): Boolean = Registry.`is`("ide.browser.jcef.sandbox.enable", true)

    /**
     * True only when the kernel setting reads "1". A missing or unreadable file gives false.
     */
    fun areUnprivilegedUserNamespacesRestricted(): Boolean =
        runCatching { File(RESTRICTION_SETTING).readText().trim() == "1" }.getOrDefault(false)

    fun getUnprivilegedUserNamespacesRestrictedPanel(): JComponent = JPanel(BorderLayout()).apply {
        add(JLabel(
            "<html>The embedded browser cannot start: this system restricts unprivileged user namespaces." +
                "<br>Allow them with <code>sysctl -w kernel.apparmor_restrict_unprivileged_userns=0</code> and reopen the page.</html>",
            SwingConstants.CENTER
        ), BorderLayout.CENTER)
    }
}
