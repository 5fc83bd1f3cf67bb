/*
 * A Liquibase database built from entity models rather than a live connection. Creating one with a
 * project stores it under KEY on that project, where LiquibaseUtils looks it up.
 * findEntityByTableName matches each entity's table name against a physical name through a naming
 * strategy. The overrides report no driver and no port, and they refuse every connection, so
 * Liquibase's factory never picks this class for one.
 */
package liquibase.ext.intellij.database;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.telsaria.ampjpb.db.ddl.LiquibaseGenerator;
import com.telsaria.ampjpb.liquibase.ns.PhysicalNamingStrategy;
import com.telsaria.ampjpb.model.Entity;

import java.util.List;

import liquibase.database.AbstractJdbcDatabase;
import liquibase.database.DatabaseConnection;

import org.jetbrains.annotations.Nullable;

/**
 * A Liquibase database whose tables are the project's entities rather than a JDBC connection's;
 * a diff against it compares the mapping with a real database.
 */
public class IntellijDatabase extends AbstractJdbcDatabase {
    /** The project's entity-backed database, once one is made for it. */
    public static final Key<IntellijDatabase> KEY = Key.create("liquibase.ext.intellij.database");

    private final Project project;
    private final List<Entity> entities;
    private final LiquibaseGenerator liquibaseGenerator = new LiquibaseGenerator();

    /**
     * A later instance for the same project replaces the earlier one under KEY. With a null
     * project, nothing is stored.
     */
    public IntellijDatabase(@Nullable Project project, List<Entity> entities) {
        this.project = project;
        this.entities = entities;
        if (project != null) project.putUserData(KEY, this);
    }

    @Nullable
    public Project getProject() {
        return project;
    }

    public LiquibaseGenerator getLiquibaseGenerator() {
        return liquibaseGenerator;
    }

    @Nullable
    public Entity findEntityByTableName(String tableName) {
        // Without a project, a default strategy is made. Otherwise the project's own strategy
        // decides how logical names compare with physical ones.
        PhysicalNamingStrategy namingStrategy = project == null ? new PhysicalNamingStrategy() : PhysicalNamingStrategy.getInstance(project);
        // The first entity in list order that matches wins, and later matches are ignored. When
        // none matches, the result is null.
        return entities.stream()
                .filter(entity -> namingStrategy.compareLogicalWithPhysicalTableNames(entity.getTable(), tableName))
                .findFirst().orElse(null);
    }

    @Override
    protected String getDefaultDatabaseProductName() {
        return "IntelliJ entities";
    }

    @Override
    public boolean isCorrectDatabaseImplementation(DatabaseConnection conn) {
        // Returning false keeps this class from claiming any connection when Liquibase chooses an
        // implementation.
        return false;
    }

    @Override
    public String getDefaultDriver(String url) {
        return null;
    }

    @Override
    public String getShortName() {
        return "intellij";
    }

    @Override
    public Integer getDefaultPort() {
        return null;
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }

    @Override
    public boolean supportsInitiallyDeferrableColumns() {
        return false;
    }

    @Override
    public boolean supportsTablespaces() {
        return false;
    }
}
