/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.telsaria.ampjpb.re;

public class SnapshotDeserializationException extends Exception {
    public SnapshotDeserializationException(String message) {
        super(message);
    }
}
