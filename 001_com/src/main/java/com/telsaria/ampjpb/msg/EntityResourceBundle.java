/*
 * Looks up the entity texts by key in one shared bundle and fills their placeholders with the
 * given parameters; every member is static.
 */
package com.telsaria.ampjpb.msg;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class EntityResourceBundle {

    private EntityResourceBundle() {
        // utility class - prevents instantiation
    }

    @NonNls
    private static final String BUNDLE = "messages.EntityBundle";

    /**
     * The bundle object is built once, when the class loads, and serves every call to message.
     */
    private static final DynamicBundle INSTANCE = new DynamicBundle(EntityResourceBundle.class, BUNDLE);

    @Nls
    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
