package com.telsaria.ampjpb.liquibase;

import com.telsaria.ampjpb.liquibase.ns.PhysicalNamingStrategy;

import liquibase.structure.core.Column;
import liquibase.structure.core.Sequence;
import liquibase.structure.core.Table;

/**
 * Builds Liquibase structure objects for an entity-backed snapshot, naming tables through the
 * naming strategy.
 */
public class LiquibaseModelObjectFactory {
    private final PhysicalNamingStrategy namingStrategy;

    public LiquibaseModelObjectFactory(PhysicalNamingStrategy namingStrategy) {
        this.namingStrategy = namingStrategy;
    }

    public PhysicalNamingStrategy getNamingStrategy() {
        return namingStrategy;
    }

    public Table createTable(String logicalName) {
        return new Table().setName(namingStrategy.toTableName(logicalName));
    }

    public Sequence createSequence(String name) {
        return new Sequence().setName(name);
    }

    public Column createIndexColumn(String columnName) {
        return new Column(columnName);
    }
}
