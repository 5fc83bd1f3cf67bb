/*
 * Fixes the validated type to String, so the inherited type check accepts only null or String
 * values.
 */
package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

public abstract class AbstractStringValidator extends AbstractValueModelValidator<String> {

    public AbstractStringValidator(String errorMessage, JComponent component) {
        super(errorMessage, component);
    }

    @Override
    public Class<String> getType() {
        return String.class;
    }
}
