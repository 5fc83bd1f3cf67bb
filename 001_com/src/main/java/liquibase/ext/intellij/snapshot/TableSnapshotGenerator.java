/*
 * Builds Liquibase Table objects from JPA entity metadata rather than from a live database. addTo
 * runs for each snapshotted Schema and adds tables in a fixed order: entity tables first, then
 * join tables from many-to-many mappings, then collection tables from element collections. The
 * order matters because names are deduplicated through the physical naming strategy, so the first
 * table with a given name wins. Each table is passed through snapshotObject, which looks up the
 * owning entity and fills in its remarks.
 */
package liquibase.ext.intellij.snapshot;

import com.telsaria.ampjpb.db.ddl.LiquibaseGenerator;
import com.telsaria.ampjpb.liquibase.LiquibaseModelObjectFactory;
import com.telsaria.ampjpb.liquibase.StubLiquibaseModelObjectFactory;
import com.telsaria.ampjpb.liquibase.ns.PhysicalNamingStrategy;
import com.telsaria.ampjpb.model.CollectionTableAttribute;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.JoinTableAttribute;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import liquibase.exception.DatabaseException;
import liquibase.ext.intellij.LiquibaseUtils;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.InvalidExampleException;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Schema;
import liquibase.structure.core.Table;

public class TableSnapshotGenerator extends IntellijSnapshotGenerator {
    public TableSnapshotGenerator() {
        super(Table.class, Schema.class);
    }

    /**
     * Enriches a table with data from its entity; tables that already have a snapshot id, or that
     * match no entity, are returned untouched, which is the case for join and collection tables.
     */
    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        if (example.getSnapshotId() != null) {
            return example;
        }

        Entity entity = findEntity(example, snapshot);
        if (entity == null) {
            return example;
        }

        IntellijDatabase intellijDatabase = LiquibaseUtils.getIntellijDatabase(snapshot);
        // Without an IntellijDatabase on the snapshot, the stub factory is used so the table can
        // still be built.
        LiquibaseModelObjectFactory dbObjectFactory = intellijDatabase == null
                ? StubLiquibaseModelObjectFactory.INSTANCE
                : intellijDatabase.getDbObjectFactory();
        // A new Table is built from the entity's table name, with the example's schema and the
        // entity comment as remarks.
        Table table = dbObjectFactory.createTable(entity.getTable());
        LOG.debug("Found table " + table.getName());
        table.setSchema(example.getSchema());
        table.setRemarks(entity.getComment());

        return table;
    }

    @Override
    protected void addTo(DatabaseObject foundObject, DatabaseSnapshot snapshot) throws DatabaseException, InvalidExampleException {
        // Skips all work when the snapshot control excludes tables.
        if (!snapshot.getSnapshotControl().shouldInclude(Table.class)) {
            return;
        }

        if (!(foundObject instanceof Schema)) {
            return;
        }

        Schema schema = (Schema) foundObject;
        IntellijDatabase database = (IntellijDatabase) snapshot.getDatabase();
        List<Entity> entities = database.getEntitiesToProcess(schema);
        LiquibaseModelObjectFactory dbObjectFactory = database.getDbObjectFactory();
        PhysicalNamingStrategy namingStrategy = dbObjectFactory.getNamingStrategy();
        // Shared across the three passes below, so a join or collection table whose name matches
        // an entity table is not added a second time.
        Set<String> processedTableNames = new HashSet<>();

        for (Entity entity : entities) {
            String tableName = entity.getTable();
            if (isTableToProcess(namingStrategy, processedTableNames, tableName)) {
                addTableToSchema(snapshot, schema, database, dbObjectFactory, tableName);
            }
        }

        //many to many join tables
        LiquibaseGenerator liquibaseGenerator = database.getLiquibaseGenerator();
        Map<String, JoinTableAttribute> joinTables = liquibaseGenerator.getJoinTables(entities);
        for (String joinTableName : joinTables.keySet()) {
            if (isTableToProcess(namingStrategy, processedTableNames, joinTableName)) {
                addTableToSchema(snapshot, schema, database, dbObjectFactory, joinTableName);
            }
        }

        //@ElementCollection annotations may create an additional collection table
        List<CollectionTableAttribute> collectionTables = liquibaseGenerator.getCollectionTables(entities);
        for (CollectionTableAttribute collectionTableAttribute : collectionTables) {
            String tableName = collectionTableAttribute.getTableName();
            if (isTableToProcess(namingStrategy, processedTableNames, tableName)) {
                addTableToSchema(snapshot, schema, database, dbObjectFactory, tableName);
            }
        }
    }

    /**
     * Returns true and records the name unless a recorded name matches it under the naming
     * strategy's logical-to-physical comparison; each call scans every recorded name.
     */
    private boolean isTableToProcess(PhysicalNamingStrategy namingStrategy,
                                     Set<String> processedTableNames,
                                     String tableName) {
        if (processedTableNames.stream().anyMatch(processedTable ->
                namingStrategy.compareLogicalWithPhysicalTableNames(processedTable, tableName))) {
            return false;
        } else {
            // The raw name is recorded even if addTableToSchema later skips it, for example when
            // it is empty or ignored.
            processedTableNames.add(tableName);
            return true;
        }
    }

    private void addTableToSchema(DatabaseSnapshot snapshot,
                                  Schema schema,
                                  IntellijDatabase database,
                                  LiquibaseModelObjectFactory dbObjectFactory,
                                  String tableName) throws DatabaseException, InvalidExampleException {
        // Entities or attributes without a resolved table name produce no table.
        if (StringUtil.isEmpty(tableName)) {
            return;
        }
        // The ignore list is checked against the physical form of the name, so a logical name
        // matches the ignore entry that holds its converted form.
        if (database.getGenerationContext().isIgnoreTableName(PhysicalNamingStrategy.getInstance(database.getProject()).toTableName(tableName))) {
            return;
        }
        Table table = dbObjectFactory.createTable(tableName);
        table.setSchema(schema);
        LOG.debug("Found table " + table.getName());
        // snapshotObject can replace the table with one built from the matching entity, which adds
        // the entity comment as remarks.
        schema.addDatabaseObject(snapshotObject(table, snapshot));
    }
}
