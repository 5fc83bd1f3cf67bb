/*
 * Adds UniqueConstraint objects from JPA metadata to each snapshotted Table, without reading a
 * live database. addTo runs for each table, finds its entity if there is one, and gets Index
 * definitions from getUniqueConstraints. Entity tables use the entity's declared constraints, with
 * columns filtered against the entity's table attributes. Tables without an entity are matched as
 * join tables or collection tables by name, and their constraints are derived from those mappings.
 * Each Index becomes a non-clustered UniqueConstraint added straight to the table's list.
 */
package liquibase.ext.intellij.snapshot;

import com.telsaria.ampjpb.db.ddl.LiquibaseGenerator;
import com.telsaria.ampjpb.liquibase.LiquibaseModelObjectFactory;
import com.telsaria.ampjpb.model.CollectionTableAttribute;
import com.telsaria.ampjpb.model.DbIdentifierHelper;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.EntityAttribute;
import com.telsaria.ampjpb.model.Index;
import com.telsaria.ampjpb.model.JoinTableAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import liquibase.exception.DatabaseException;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.InvalidExampleException;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Table;
import liquibase.structure.core.UniqueConstraint;

import org.jetbrains.annotations.Nullable;

public class UniqueConstraintSnapshotGenerator extends IntellijSnapshotGenerator {
    public UniqueConstraintSnapshotGenerator() {
        super(UniqueConstraint.class, Table.class);
    }

    /**
     * Constraints are complete when addTo creates them, so an example is returned unchanged.
     */
    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        return example;
    }

    @Override
    protected void addTo(DatabaseObject foundObject, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        if (!snapshot.getSnapshotControl().shouldInclude(UniqueConstraint.class)) {
            return;
        }

        if (!(foundObject instanceof Table)) {
            return;
        }

        // Null for join and collection tables, which have no owning entity; the code below handles
        // both cases.
        @Nullable Entity entity = findEntity(foundObject, snapshot);

        Table table = (Table) foundObject;
        IntellijDatabase database = (IntellijDatabase) snapshot.getDatabase();
        LiquibaseGenerator liquibaseGenerator = database.getLiquibaseGenerator();

        List<Index> uniqueConstraints = getUniqueConstraints(foundObject, entity, database, liquibaseGenerator);
        // Tables with no constraints return before the factory and attribute lookups are done.
        if (uniqueConstraints.isEmpty()) {
            return;
        }

        LiquibaseModelObjectFactory dbObjectFactory = database.getDbObjectFactory();

        // The entity's table attributes, loaded once and reused to check each constraint column.
        List<EntityAttribute> attributesForSearch = entity == null ? Collections.emptyList() : liquibaseGenerator.getTableAttributes(entity);

        for (Index constraint : uniqueConstraints) {
            UniqueConstraint uniqueConstraint = new UniqueConstraint();
            // getNameNN gets the possibly null entity, so constraints on entity-less tables are
            // also named by the Index itself.
            uniqueConstraint.setName(constraint.getNameNN(entity));
            uniqueConstraint.setRelation(table);
            uniqueConstraint.setClustered(false);
            if (entity != null) {
                List<String> attributes = new ArrayList<>(constraint.getAttributes());
                // For entity tables, columns that checkIndexAttribute rejects against the entity's
                // table attributes are dropped from the constraint.
                uniqueConstraint.setColumns(attributes.stream()
                        .filter(columnName -> liquibaseGenerator.checkIndexAttribute(entity, columnName, attributesForSearch))
                        .map(dbObjectFactory::createIndexColumn)
                        .collect(Collectors.toList()));
            } else {
                // Without an entity there is nothing to check against, so every listed column is
                // used.
                uniqueConstraint.setColumns(constraint.getAttributes().stream()
                        .map(dbObjectFactory::createIndexColumn)
                        .collect(Collectors.toList()));
            }
            LOG.info("Found unique constraint " + uniqueConstraint);
            // Added straight to the table's own list rather than through the schema.
            table.getUniqueConstraints().add(uniqueConstraint);
        }
    }

    private List<Index> getUniqueConstraints(DatabaseObject foundObject,
                                             @Nullable Entity entity,
                                             IntellijDatabase database,
                                             LiquibaseGenerator liquibaseGenerator) {
        // For tables without an entity, the lookup searches the no-argument getEntitiesToProcess
        // list for a join table first and then a collection table with this name.
        if (entity == null) {
            String tableName = foundObject.getName();
            List<Entity> entitiesToProcess = database.getEntitiesToProcess();
            JoinTableAttribute joinTableAttribute = liquibaseGenerator.findJoinTableAttribute(tableName, entitiesToProcess);
            if (joinTableAttribute != null) {
                List<Index> explicitConstraints = joinTableAttribute.getAttribute().getJoinTable().getUniqueConstraints();
                // Unique constraints declared on the join table are returned as they are, and
                // nothing is derived.
                if (!explicitConstraints.isEmpty()) {
                    return explicitConstraints;
                }
                //unique constraint for @ManyToMany join tables
                Collection<EntityAttribute> tableAttributes = liquibaseGenerator.getJoinTableAttributes(joinTableAttribute);
                // If none are declared, one constraint over the join columns is derived and named
                // from the table name turned into a valid identifier.
                Index uniqueConstraint = liquibaseGenerator.getUniqueConstraint(DbIdentifierHelper.convertToClearValidIdentifier(tableName), tableAttributes);
                if (uniqueConstraint != null) {
                    return Collections.singletonList(uniqueConstraint);
                }
            }
            // Also reached when a join table matched but no constraint could be derived for it.
            CollectionTableAttribute collectionTableAttribute = liquibaseGenerator.findCollectionTableAttribute(tableName, entitiesToProcess);
            if (collectionTableAttribute != null) {
                List<EntityAttribute> tableAttributes = liquibaseGenerator.getCollectionTableAttributes(collectionTableAttribute);
                return liquibaseGenerator.getUniqueConstraints(DbIdentifierHelper.convertToClearValidIdentifier(tableName), tableAttributes, null);
            }
            return Collections.emptyList();
        }
        // Entity tables use the entity's own constraint definitions.
        return liquibaseGenerator.getUniqueConstraints(entity);
    }
}
