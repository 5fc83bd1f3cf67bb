package com.telsaria.ampjpb.liquibase.ns;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.telsaria.ampjpb.model.DbIdentifierHelper;

/**
 * Turns logical (mapping) names into physical table names the way Spring Boot's default naming
 * does: dots and camel case become underscores, all lower case; quoted names stay as written.
 */
@Service
public final class PhysicalNamingStrategy {
    public static PhysicalNamingStrategy getInstance(Project project) {
        return project.getService(PhysicalNamingStrategy.class);
    }

    public String toTableName(String logicalName) {
        if (logicalName == null || logicalName.startsWith("\"") || logicalName.startsWith("`")) return logicalName;
        StringBuilder result = new StringBuilder(logicalName.replace('.', '_'));
        for (int i = 1; i < result.length() - 1; i++) {
            if (Character.isLowerCase(result.charAt(i - 1)) && Character.isUpperCase(result.charAt(i))
                    && Character.isLowerCase(result.charAt(i + 1))) {
                result.insert(i++, '_');
            }
        }
        return result.toString().toLowerCase();
    }

    /** True when the logical name maps to the given physical name. */
    public boolean compareLogicalWithPhysicalTableNames(String logicalName, String physicalName) {
        return DbIdentifierHelper.compareIdentifier(toTableName(logicalName), physicalName);
    }
}
