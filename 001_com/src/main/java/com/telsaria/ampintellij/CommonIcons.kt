/*
 * Loads the plugin's SVG icons once, when the object is first used, and keeps each as a field for
 * tool windows, inlay actions and logos.
 */
package com.telsaria.ampintellij

import com.intellij.openapi.util.IconLoader

import javax.swing.Icon

import kotlin.jvm.JvmField

object CommonIcons {

    /**
     * Each path is an absolute resource path resolved through this class, so the SVG must be
     * packaged alongside it.
     */
    private fun load(path: String): Icon = IconLoader.getIcon(path, CommonIcons::class.java)

    /**
     * JvmField lets Java code read each icon as a static field instead of through a getter.
     */
    @JvmField
    val PluginToolWindowIcon: Icon = load("/icons/amplicode_toolwindow.svg")

    @JvmField
    val InlayAction: Icon = load("/icons/amplicode_inlay_action.svg")

    @JvmField
    val PluginIcon: Icon = load("/icons/amplicode_logo.svg")

    @JvmField
    val PluginIcon_40_40: Icon = load("/icons/amplicode_logo_40_40.svg")

    @JvmField
    val PluginIcon_64_64: Icon = load("/icons/amplicode_logo_64_64.svg")

    @JvmField
    val PluginMonoIcon: Icon = load("/icons/amplicode_mono_16_16.svg")

    @JvmField
    val ExplorerToolWindowIcon: Icon = load("/icons/amplicode_explorer_toolwindow.svg")
}
