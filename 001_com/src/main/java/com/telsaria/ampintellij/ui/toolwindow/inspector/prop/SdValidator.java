package com.telsaria.ampintellij.ui.toolwindow.inspector.prop;

import org.jetbrains.annotations.Nullable;

/**
 * Checks a proposed property value. A null result means the value is accepted.
 */
public interface SdValidator {

    /**
     * Validates property value.
     *
     * @param value new property value
     * @return validation message or null
     */
    String validatePropertyValue(@Nullable Object value);
}
