/*
 * Takes over Liquibase's missing-table generation at higher priority only to fail fast. Before
 * delegating unchanged to the core generator, it raises IllegalStateException when a snapshotted
 * table holds a column with no type. Tables without a snapshot id skip the check.
 */
package liquibase.ext.intellij.diff;

import liquibase.change.Change;
import liquibase.database.Database;
import liquibase.diff.output.DiffOutputControl;
import liquibase.diff.output.changelog.ChangeGeneratorChain;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Column;
import liquibase.structure.core.Table;

public class MissingTableChangeGenerator extends liquibase.diff.output.changelog.core.MissingTableChangeGenerator {
    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (Table.class.isAssignableFrom(objectType)) {
            return PRIORITY_ADDITIONAL;
        } else
            return PRIORITY_NONE;
    }

    @Override
    public Change[] fixMissing(DatabaseObject missingObject, DiffOutputControl control,
                               Database referenceDatabase, Database comparisonDatabase,
                               ChangeGeneratorChain chain) {
        checkColumnType(missingObject);
        return super.fixMissing(missingObject, control, referenceDatabase, comparisonDatabase, chain);
    }

    private void checkColumnType(DatabaseObject object) {
        if (!(object instanceof Table))
            return;
        Table table = (Table) object;

        if (table.getSnapshotId() == null)
            return;

        // Stops at the first untyped column, so only that one is named in the message.
        for (Column column : table.getColumns()) {
            if (column.getType() == null)
                throw new IllegalStateException("The column type is undefined. Table - " + table.getName() + "; Column - " + column.getName());
        }
    }
}
