package com.telsaria.ampjpb.model;

import com.intellij.openapi.util.text.StringUtil;
import com.telsaria.ampjpb.pojo.DomainEntityType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A domain entity as the DDL side sees it: its names, table, attributes, table-level unique
 * constraints and the entities that inherit from it.
 */
public class Entity {
    private final String name;
    private final String className;
    private final String table;
    private final List<EntityAttribute> attributes = new ArrayList<>();
    private final List<Index> uniqueConstraints = new ArrayList<>();
    private final List<Entity> children = new ArrayList<>();
    private final String discriminator = null;
    private final String discriminatorColumn = null;
    private final boolean persistentEntity = true;
    private final DomainEntityType type = DomainEntityType.JPA;

    public Entity(String name, String className, String table) {
        this.name = name;
        this.className = className;
        this.table = table;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getTable() {
        return table;
    }

    /** The discriminator value of this entity; blank when none is declared. */
    public String getDiscriminator() {
        return discriminator;
    }

    /** The declared discriminator column name; null when the default applies. */
    public String getDiscriminatorColumn() {
        return discriminatorColumn;
    }

    /** False for classes that only pass mappings on, such as mapped superclasses. */
    public boolean isPersistentEntity() {
        return persistentEntity;
    }

    public DomainEntityType getType() {
        return type;
    }

    public List<EntityAttribute> getAttributes() {
        return attributes;
    }

    public List<Index> getUniqueConstraints() {
        return uniqueConstraints;
    }

    public List<Entity> getChildren() {
        return children;
    }

    @Nullable
    public EntityAttribute getAttributeByColumnName(String columnName, boolean ignoreCase) {
        for (EntityAttribute attribute : attributes) {
            String attributeColumn = attribute.getColumnName();
            if (ignoreCase ? StringUtil.equalsIgnoreCase(attributeColumn, columnName) : StringUtil.equals(attributeColumn, columnName)) {
                return attribute;
            }
        }
        return null;
    }
}
