/*
 * Takes over Liquibase's unexpected-column generation at higher priority to keep columns of audit
 * tables. The core generator's changes are returned as built when neither side is the IntelliJ
 * database, the column has no relation, or its table maps to no audit entity. When the table maps
 * to an AuditEntity, an empty array is returned, so no change is made for that column.
 */
package liquibase.ext.intellij.diff;

import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.audit.AuditEntity;

import liquibase.change.Change;
import liquibase.database.Database;
import liquibase.diff.output.DiffOutputControl;
import liquibase.diff.output.changelog.ChangeGeneratorChain;
import liquibase.ext.intellij.LiquibaseUtils;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Column;
import liquibase.structure.core.Relation;

public class UnexpectedColumnChangeGenerator extends liquibase.diff.output.changelog.core.UnexpectedColumnChangeGenerator {

    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (Column.class.isAssignableFrom(objectType)) {
            return PRIORITY_ADDITIONAL;
        } else
            return PRIORITY_NONE;
    }

    @Override
    public Change[] fixUnexpected(DatabaseObject unexpectedObject, DiffOutputControl control, Database referenceDatabase, Database comparisonDatabase, ChangeGeneratorChain chain) {
        Change[] changes = super.fixUnexpected(unexpectedObject, control, referenceDatabase, comparisonDatabase, chain);
        IntellijDatabase intellijDatabase = LiquibaseUtils.getIntellijDatabase(referenceDatabase, comparisonDatabase);
        if (intellijDatabase == null) return changes;
        // getPriority claims only Column types, so the object is cast to Column here.
        Relation table = ((Column) unexpectedObject).getRelation();
        if (table == null) return changes;
        Entity foundEntity = intellijDatabase.findEntityByTableName(table.getName());
        if (foundEntity instanceof AuditEntity) {
            return new Change[0];
        }
        return changes;
    }
}
