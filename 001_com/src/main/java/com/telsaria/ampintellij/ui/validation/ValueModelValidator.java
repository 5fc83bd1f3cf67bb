/*
 * Implementations here return null for a valid value and a ValidationInfo otherwise.
 */
package com.telsaria.ampintellij.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

public interface ValueModelValidator {

    ValidationInfo validate(Object value);
}
