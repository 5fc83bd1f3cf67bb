/*
 * Rejects null and blank strings; any other object passes, because getType is Object and only
 * strings are checked for content.
 */
package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;

public class RequiredValidator extends AbstractValueModelValidator<Object> {

    public RequiredValidator(String errorMessage, JComponent component) {
        super(errorMessage, component);
    }

    @Override
    protected boolean isValidValue(Object value) {
        return !isEmptyValue(value);
    }

    private boolean isEmptyValue(Object value) {
        // Whitespace-only text such as "  " counts as empty.
        return value == null || (value instanceof String && StringUtils.isBlank((String) value));
    }

    @Override
    public Class<Object> getType() {
        return Object.class;
    }
}
