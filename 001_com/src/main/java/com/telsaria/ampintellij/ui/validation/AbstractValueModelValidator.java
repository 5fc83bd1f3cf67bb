/*
 * Validates values shown in one Swing component. Validation is skipped for a disabled or hidden
 * component. Otherwise the value must pass the type check and isValidValue. Failure returns a
 * ValidationInfo built from the current error message and that component, and success returns
 * null.
 */
package com.telsaria.ampintellij.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractValueModelValidator<T> implements ValueModelValidator {

    protected String errorMessage;

    protected JComponent component;

    public AbstractValueModelValidator(String errorMessage, JComponent component) {
        this.errorMessage = errorMessage;
        this.component = component;
    }

    /**
     * Disabled or hidden components are not validated.
     * Otherwise the value must have a valid type (see {@link #isValidType(Object)}) and a valid value.
     */
    @Override
    public ValidationInfo validate(Object value) {
        if (!component.isEnabled() || !component.isVisible()) {
            return null;
        }

        // The type check runs first, so the cast only hands isValidValue a null or an instance of
        // getType().
        if (!isValidType(value) || !isValidValue((T) value)) {
            return new ValidationInfo(getErrorMessage(), component);
        }
        return null;
    }

    @NotNull
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    protected abstract boolean isValidValue(T value);


    protected boolean isValidType(Object value) {
        // Null passes the type check, leaving each subclass's isValidValue to decide whether null
        // is acceptable.
        if (value == null) return true;
        return getType().isAssignableFrom(value.getClass());
    }

    public abstract Class<T> getType();
}
