/*
 * Keeps one DatabaseMigrationState per project as a service. getState() returns that same object
 * each time, so callers change its database list in place.
 */
package com.telsaria.ampjpb.config;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

/**
 * Holds the project's database migration settings.
 */
@Service
public final class DatabaseMigrationConfig {
    private final DatabaseMigrationState state = new DatabaseMigrationState();

    public static DatabaseMigrationConfig getInstance(Project project) {
        return project.getService(DatabaseMigrationConfig.class);
    }

    public DatabaseMigrationState getState() {
        return state;
    }
}
