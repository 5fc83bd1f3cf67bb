/*
 * Panel whose MigLayout constraints default to zero layout insets, so a three-pixel empty border
 * provides the outer spacing instead.
 */
package com.telsaria.ampintellij.ui

import com.intellij.ui.components.JBPanel
import com.intellij.util.ui.JBEmptyBorder
import net.miginfocom.layout.AC
import net.miginfocom.layout.LC

open class StudioMigPanel @JvmOverloads constructor(
    layoutConstraints: LC = LC().insets("0px"),
    columnConstraints: AC = AC(),
    rowConstraints: AC = AC()
) : JBPanel<StudioMigPanel>(StudioMigLayout(layoutConstraints, columnConstraints, rowConstraints)) {
    init {
        border = JBEmptyBorder(3)
    }
}
