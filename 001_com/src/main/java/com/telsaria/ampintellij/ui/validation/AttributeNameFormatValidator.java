/*
 * Accepts blank text or a name matching PATTERN in full.
 */
package com.telsaria.ampintellij.ui.validation;

import javax.swing.JComponent;

/**
 * Validator for attribute name pattern
 */
public class AttributeNameFormatValidator extends AbstractNotEmptyStringValidator {
    /**
     * matches() needs the whole string to fit: "userName" passes, but "UserName" and "1name" fail
     * because the first character must be a lowercase letter.
     */
    String PATTERN = "\\b[a-z]+[\\w\\d_]*";

    public AttributeNameFormatValidator(String errorMessage, JComponent component) {
        super(errorMessage, component);
    }

    @Override
    protected boolean isValidNotEmptyValue(String value) {
        return value != null && value.matches(PATTERN);
    }
}
