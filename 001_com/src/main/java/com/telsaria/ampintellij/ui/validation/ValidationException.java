/*
 * Checked exception carrying a message and an optional component; ValidationHelper turns it into a
 * ValidationInfo attached to that component.
 */
package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class ValidationException extends Exception {

    /**
     * Component, that should be focused, if error occurred
     */
    @Nullable
    private final JComponent component;

    public ValidationException(String message, @Nullable JComponent component) {
        super(message);
        this.component = component;
    }

    @Nullable
    public JComponent getComponent() {
        return component;
    }
}
