package com.telsaria.ampintellij.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

import org.jetbrains.annotations.Nullable;

public class ValidationHelper {

    /**
     * Functional interface, which is used in {@link #validate(Validator)} as argument.
     */
    public interface Validator {
        void validate() throws ValidationException;
    }

    /**
     * Runs the validator and converts a thrown {@link ValidationException} into {@link ValidationInfo}.
     *
     * @param validator - a method to validate
     * @return null if validation succeeded, otherwise - value info.
     */
    @Nullable
    public static ValidationInfo validate(Validator validator) {
        try {
            validator.validate();
            return null;
        }
        catch (ValidationException e) {
            // Only ValidationException is converted, with its message and component. Any other
            // exception propagates to the caller.
            return new ValidationInfo(e.getMessage(), e.getComponent());
        }
    }

}
