package com.telsaria.ampjpb.model;

import org.jetbrains.annotations.Nullable;

/**
 * A persistent attribute of an entity: the column it maps to, whether that column is unique, and
 * the entity it references when it is an association.
 */
public class EntityAttribute {
    private final String columnName;
    private final boolean unique;
    private final Entity targetEntity;

    public EntityAttribute(String columnName, boolean unique, @Nullable Entity targetEntity) {
        this.columnName = columnName;
        this.unique = unique;
        this.targetEntity = targetEntity;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isUnique() {
        return unique;
    }

    @Nullable
    public Entity getTargetEntity() {
        return targetEntity;
    }

    /**
     * How a relation or basic attribute is loaded; the constant names are those of JPA's FetchType.
     */
    public enum FetchType {
        LAZY,
        EAGER
    }
}
