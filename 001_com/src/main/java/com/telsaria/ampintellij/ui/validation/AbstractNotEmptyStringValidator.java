package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractNotEmptyStringValidator extends AbstractStringValidator {
    public AbstractNotEmptyStringValidator(String errorMessage, JComponent component) {
        super(errorMessage, component);
    }

    /**
     * Blank values are valid; other values are checked by {@link #isValidNotEmptyValue(String)}.
     */
    @Override
    protected boolean isValidValue(String value) {
        // Blank values, including null, always pass. A required value has to be checked
        // separately, e.g. by RequiredValidator.
        return StringUtils.isBlank(value) || isValidNotEmptyValue(value);
    }

    /**
     * Validates a value that is already known not to be blank.
     *
     * @param value - specified value
     * @return true if value is valid
     */
    protected abstract boolean isValidNotEmptyValue(String value);
}
