/*
 * Accepts only an Integer or a string that Integer.valueOf parses; null, blank strings and every
 * other type fail.
 */
package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class IntegerValidator extends AbstractValueModelValidator<Object> {

    public IntegerValidator(String errorMessage, JComponent component) {
        super(errorMessage, component);
    }

    @Nullable
    protected Integer getIntegerValue(Object value) {
        if (value instanceof String stringValue) {
            if (StringUtils.isBlank(stringValue)) {
                return null;
            }
            try {
                // Parsing does not trim, so " 5" fails, and an out-of-range value such as
                // "2147483648" throws and is also reported as invalid.
                return Integer.valueOf(stringValue);
            }
            catch (NumberFormatException e) {
                return null;
            }
        }
        return value instanceof Integer ? (Integer) value : null;
    }

    @Override
    protected boolean isValidValue(Object value) {
        return getIntegerValue(value) != null;
    }

    @Override
    public Class<Object> getType() {
        return Object.class;
    }
}
