package com.telsaria.ampjpb.model;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A named index or unique constraint over columns of an entity's table.
 */
public class Index {
    private final String name;
    private final List<String> attributes;

    public Index(@Nullable String name, List<String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    /** Column names, in constraint order. */
    public List<String> getAttributes() {
        return attributes;
    }

    /**
     * The declared name, or one built from the table and columns when none is declared, e.g.
     * uc_orders_code for an unnamed constraint on orders(code).
     */
    public String getNameNN(@Nullable Entity entity) {
        if (StringUtil.isNotEmpty(name)) return name;
        String table = entity == null ? null : entity.getTable();
        return "uc_" + (StringUtil.isEmpty(table) ? "" : table + "_") + String.join("_", attributes);
    }
}
