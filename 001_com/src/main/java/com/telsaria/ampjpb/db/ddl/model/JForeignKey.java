package com.telsaria.ampjpb.db.ddl.model;

/**
 * A foreign key the DDL generator derives from an association.
 */
public class JForeignKey {
    private final String name;

    public JForeignKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
