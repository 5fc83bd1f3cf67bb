/*
 * Looks up messages in messages.MiscBundle through one shared DynamicBundle. The params are passed
 * along with the key for formatting into the message.
 */
package com.telsaria.ampintellij.msg;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class MiscResourceBundle {

    private MiscResourceBundle() {
        // utility class - prevents instantiation
    }

    @NonNls
    private static final String BUNDLE = "messages.MiscBundle";

    /**
     * Created once when the class loads and shared by every call.
     */
    private static final DynamicBundle INSTANCE = new DynamicBundle(MiscResourceBundle.class, BUNDLE);

    @Nls
    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
