package com.telsaria.ampjpb.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's database migration settings: the databases changes are generated for.
 */
public class DatabaseMigrationState {
    private final List<DatabaseInfo> databaseInfos = new ArrayList<>();

    public List<DatabaseInfo> getDatabaseInfos() {
        return databaseInfos;
    }

    /** One target database: its DBMS id and whether generation takes it into account. */
    public static class DatabaseInfo {
        private final String dbmsId;
        private final boolean enabled;

        public DatabaseInfo(String dbmsId, boolean enabled) {
            this.dbmsId = dbmsId;
            this.enabled = enabled;
        }

        public String getDbmsId() {
            return dbmsId;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
