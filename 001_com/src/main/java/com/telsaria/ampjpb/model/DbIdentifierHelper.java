/*
 * Compares database identifiers after stripping one pair of double quotes, backticks or brackets.
 * Two unquoted names match ignoring case; a quoted name on either side makes the match exact.
 */
package com.telsaria.ampjpb.model;

import org.jetbrains.annotations.Nullable;

/**
 * Database identifier rules: quoted identifiers keep their case, unquoted ones do not.
 */
public final class DbIdentifierHelper {
    private DbIdentifierHelper() {
    }

    /** True when both name the same database object. */
    public static boolean compareIdentifier(@Nullable String first, @Nullable String second) {
        if (first == null || second == null) return first == second;
        String firstName = unquote(first);
        String secondName = unquote(second);
        // "OWNER" matches owner, but "\"Owner\"" against owner compares Owner with owner exactly
        // and fails.
        if (firstName.equals(first) && secondName.equals(second)) return firstName.equalsIgnoreCase(secondName);
        return firstName.equals(secondName);
    }

    private static String unquote(String identifier) {
        int last = identifier.length() - 1;
        // Only names of at least two characters are unquoted, so a lone quote stays as it is.
        if (last > 0) {
            char open = identifier.charAt(0);
            char close = identifier.charAt(last);
            if ((open == '"' || open == '`') && close == open || open == '[' && close == ']') {
                return identifier.substring(1, last);
            }
        }
        return identifier;
    }
}
