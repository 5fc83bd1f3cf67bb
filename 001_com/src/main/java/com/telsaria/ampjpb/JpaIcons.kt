package com.telsaria.ampjpb

import com.intellij.openapi.util.IconLoader

import javax.swing.Icon

import kotlin.jvm.JvmField

object JpaIcons {

    /**
     * Paths are resolved through this class's resources.
     */
    private fun load(path: String): Icon = IconLoader.getIcon(path, JpaIcons::class.java)

    /** Icons of the JPA structure tree's nodes. */
    object Tree {
        @JvmField
        val DATA_STORES: Icon = load("/icons/jpa/data_stores.svg")
    }
}
