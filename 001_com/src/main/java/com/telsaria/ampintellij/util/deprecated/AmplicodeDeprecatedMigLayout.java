/*
 * MigLayout subclass whose four constructors pass the layout, column and row constraints unchanged
 * to the patched MigLayout and add no behavior of their own. Each shorter overload leaves out the
 * trailing constraint arguments.
 */
package com.telsaria.ampintellij.util.deprecated;

import com.intellij.ui.layout.migLayout.patched.MigLayout;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;

public class AmplicodeDeprecatedMigLayout extends MigLayout {

    public AmplicodeDeprecatedMigLayout(@NotNull LC layoutConstraints, @NotNull AC columnConstraints, @NotNull AC rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    public AmplicodeDeprecatedMigLayout(@NotNull LC layoutConstraints, @NotNull AC columnConstraints) {
        super(layoutConstraints, columnConstraints);
    }

    public AmplicodeDeprecatedMigLayout(@NotNull LC layoutConstraints) {
        super(layoutConstraints);
    }

    /**
     * Calls the superclass no-argument constructor implicitly, so no constraints are given.
     */
    public AmplicodeDeprecatedMigLayout() {
    }
}
