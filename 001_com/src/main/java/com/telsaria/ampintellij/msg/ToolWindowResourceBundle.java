/*
 * Looks up messages in messages.ToolWindowBundle through one shared DynamicBundle. It returns
 * either the plain text or a title with a colon appended.
 */
package com.telsaria.ampintellij.msg;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class ToolWindowResourceBundle {

    private ToolWindowResourceBundle() {
        // utility class - prevents instantiation
    }

    @NonNls
    private static final String BUNDLE = "messages.ToolWindowBundle";

    private static final DynamicBundle INSTANCE = new DynamicBundle(ToolWindowResourceBundle.class, BUNDLE);

    @Nls
    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }

    @Nls
    @NotNull
    public static String title(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        // The colon is added after the lookup and formatting, so "Settings" becomes "Settings:".
        return message(key, params) + ":";
    }
}
