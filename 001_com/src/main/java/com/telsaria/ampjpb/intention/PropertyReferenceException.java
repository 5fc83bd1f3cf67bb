/*
 * Unchecked exception carrying a message and, through the first constructor, an underlying cause.
 */
package com.telsaria.ampjpb.intention;

public class PropertyReferenceException extends RuntimeException {
    public PropertyReferenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PropertyReferenceException(String message) {
        super(message);
    }


}
