/*
 * Gives typed access to the messages.MainBundle resource bundle through one shared DynamicBundle.
 * It offers lookup by string key, by Common enum constant, and as a title with a trailing colon.
 */
package com.telsaria.ampintellij.msg;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

import java.util.Locale;

public final class MainResourceBundle {

    /**
     * Each constant maps to a bundle key that is its name in lower case.
     */
    public enum Common {
        OK, CANCEL, YES, NO, NEW, OPEN, EDIT, COPY, REMOVE, APPLY, DISCARD, ADD, DELETE, SAVE, DONT_SAVE, CREATE, IDE, DONE, WARNING, CONTINUE,
        VALIDATION_ERROR
    }

    private MainResourceBundle() {
        // utility class - prevents instantiation
    }

    @NonNls
    private static final String BUNDLE = "messages.MainBundle";

    private static final DynamicBundle INSTANCE = new DynamicBundle(MainResourceBundle.class, BUNDLE);

    @Nls
    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }

    @Nls
    @NotNull
    public static String message(@NotNull Common common, @NotNull Object... params) {
        // Locale.ROOT keeps the key independent of the user's locale. For example, DONT_SAVE
        // becomes "dont_save" and VALIDATION_ERROR becomes "validation_error".
        return message(common.name().toLowerCase(Locale.ROOT), params);
    }

    @Nls
    @NotNull
    public static String title(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        // If the message for the key is "Name", the title is "Name:".
        return message(key, params) + ":";
    }
}
