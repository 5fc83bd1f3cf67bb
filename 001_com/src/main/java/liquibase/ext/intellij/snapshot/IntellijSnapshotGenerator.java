package liquibase.ext.intellij.snapshot;

import com.telsaria.ampjpb.model.Entity;

import liquibase.Scope;
import liquibase.database.Database;
import liquibase.ext.intellij.LiquibaseUtils;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.logging.Logger;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.jvm.JdbcSnapshotGenerator;
import liquibase.structure.DatabaseObject;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the generators that snapshot an entity-backed database; they apply to no other database.
 */
public abstract class IntellijSnapshotGenerator extends JdbcSnapshotGenerator {
    protected static final Logger LOG = Scope.getCurrentScope().getLog(IntellijSnapshotGenerator.class);

    @SafeVarargs
    protected IntellijSnapshotGenerator(Class<? extends DatabaseObject> defaultFor, Class<? extends DatabaseObject>... addsTo) {
        super(defaultFor, addsTo);
    }

    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (!(database instanceof IntellijDatabase)) return PRIORITY_NONE;
        int priority = super.getPriority(objectType, database);
        return priority == PRIORITY_DEFAULT ? PRIORITY_DATABASE : priority;
    }

    /** The entity whose table the object is, or null for join, collection and unmapped tables. */
    @Nullable
    protected Entity findEntity(DatabaseObject object, DatabaseSnapshot snapshot) {
        IntellijDatabase database = LiquibaseUtils.getIntellijDatabase(snapshot);
        return database == null ? null : database.findEntityByTableName(object.getName());
    }
}
