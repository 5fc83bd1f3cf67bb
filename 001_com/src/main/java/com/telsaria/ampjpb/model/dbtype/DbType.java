package com.telsaria.ampjpb.model.dbtype;

/**
 * A database kind, identified by the DBMS id the migration settings store.
 */
public class DbType {
    public static final DbType MSSQL = new DbType("MSSQL");
    public static final DbType MYSQL = new DbType("MYSQL");

    private final String id;

    protected DbType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
