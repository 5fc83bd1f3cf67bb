/*
 * Extends Liquibase's missing-column generation for diffs where one side is the IntelliJ-backed
 * database. fixMissing first rejects a snapshotted column with no type and lets the core generator
 * build its changes. It then follows each AddColumnChange with extra changes: a separate not-null
 * constraint, an update filling a new discriminator column, or both merged into one constraint
 * change with a default. Building the constraint change strips the not-null flag from the
 * AddColumnConfig in place. On H2, addNotNullConstraintIfNeed runs afterwards and restores that
 * flag for primary key columns. When neither side is the IntelliJ database, the core changes pass
 * through untouched.
 */
package liquibase.ext.intellij.diff;

import com.telsaria.ampjpb.backend.ed.EntityDesignHelper;
import com.telsaria.ampjpb.config.DatabaseMigrationConfig;
import com.telsaria.ampjpb.config.DatabaseMigrationState;
import com.telsaria.ampjpb.db.ddl.LiquibaseGeneratorManager;
import com.telsaria.ampjpb.model.DbIdentifierHelper;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.dbtype.DbType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import liquibase.change.AddColumnConfig;
import liquibase.change.Change;
import liquibase.change.ColumnConfig;
import liquibase.change.ConstraintsConfig;
import liquibase.change.core.AddColumnChange;
import liquibase.change.core.AddNotNullConstraintChange;
import liquibase.change.core.UpdateDataChange;
import liquibase.database.Database;
import liquibase.database.core.AbstractDb2Database;
import liquibase.database.core.H2Database;
import liquibase.database.core.MSSQLDatabase;
import liquibase.database.core.MySQLDatabase;
import liquibase.diff.output.DiffOutputControl;
import liquibase.diff.output.changelog.ChangeGeneratorChain;
import liquibase.ext.intellij.LiquibaseUtils;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Column;
import liquibase.structure.core.PrimaryKey;
import liquibase.structure.core.Relation;
import liquibase.structure.core.Table;
import liquibase.structure.core.View;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MissingColumnChangeGenerator extends liquibase.diff.output.changelog.core.MissingColumnChangeGenerator {
    /**
     * Claims every Column subtype at PRIORITY_ADDITIONAL, which is above the core generator's
     * default priority, so Liquibase picks this class for columns and no other object types.
     */
    @Override
    public int getPriority(Class<? extends DatabaseObject> objectType, Database database) {
        if (Column.class.isAssignableFrom(objectType)) {
            return PRIORITY_ADDITIONAL;
        } else
            return PRIORITY_NONE;
    }

    @Override
    public Change[] fixMissing(DatabaseObject missingObject, DiffOutputControl control,
                               Database referenceDatabase, Database comparisonDatabase,
                               ChangeGeneratorChain chain) {
        // Runs before the core generator, so an untyped column aborts the diff before any change
        // is built.
        checkColumnType(missingObject);

        Change[] superChanges = super.fixMissing(missingObject, control, referenceDatabase, comparisonDatabase, chain);
        IntellijDatabase intellijDatabase = LiquibaseUtils.getIntellijDatabase(referenceDatabase, comparisonDatabase);
        if (intellijDatabase == null)
            return superChanges;
        // The database that is not the IntelliJ one is the real target, and its type decides the
        // dialect-specific handling below.
        Database rdbmsDatabase = intellijDatabase == referenceDatabase ? comparisonDatabase : referenceDatabase;
        List<Change> result = new ArrayList<>();
        for (Change change : superChanges) {
            result.add(change);
            if (change instanceof AddColumnChange) {
                // The extra changes are added right after their AddColumnChange, so the column
                // exists before it is updated or constrained.
                result.addAll(generateAdditionalChanges(intellijDatabase, rdbmsDatabase, control, (Column) missingObject, (AddColumnChange) change));
                // Must run after generateAdditionalChanges, because that call clears nullable on
                // the config and returns no constraint change for primary key columns; running it
                // earlier would have its flag stripped again.
                addNotNullConstraintIfNeed(missingObject, rdbmsDatabase, (AddColumnChange) change);
            }
        }
        return result.toArray(new Change[0]);
    }

    /**
     * On H2, marks added primary key columns as not null.
     */
    private void addNotNullConstraintIfNeed(DatabaseObject missingObject, Database rdbmsDatabase, AddColumnChange change) {
        if (!(rdbmsDatabase instanceof H2Database)) return;
        for (AddColumnConfig column : change.getColumns()) {
            if (isNeedNotNullConstraint(missingObject, column)) {
                ConstraintsConfig columnConstraints = column.getConstraints();
                if (columnConstraints == null) {
                    columnConstraints = new ConstraintsConfig();
                    column.setConstraints(columnConstraints);
                }
                columnConstraints.setNullable(false);
            }
        }
    }

    /**
     * True only when the missing object is a Column whose name matches the config name ignoring
     * case and also names one of its table's primary key columns. Views, tables without a key, and
     * keys without columns all give false.
     */
    private boolean isNeedNotNullConstraint(DatabaseObject missingObject, AddColumnConfig addColumnConfig) {
        if (!(missingObject instanceof Column)) return false;
        Column column = (Column) missingObject;
        if (!StringUtil.equalsIgnoreCase(addColumnConfig.getName(), column.getName())) return false;
        Relation relation = column.getRelation();
        PrimaryKey primaryKey = relation instanceof Table ? ((Table) relation).getPrimaryKey() : null;
        if (primaryKey == null || primaryKey.getColumns() == null) return false;
        return StreamEx.of(primaryKey.getColumns()).
                anyMatch(pkColumn -> StringUtil.equalsIgnoreCase(pkColumn.getName(), column.getName()));
    }

    /**
     * Builds one change per added column config, dropping configs that yield none. Returns an
     * empty list when the AddColumnChange carries no table name.
     */
    protected Collection<? extends Change> generateAdditionalChanges(@NotNull IntellijDatabase intellijDatabase,
                                                                     @NotNull Database rdbmsDatabase,
                                                                     @NotNull DiffOutputControl control,
                                                                     @NotNull Column column,
                                                                     @NotNull AddColumnChange addColumnChange) {
        String tableName = addColumnChange.getTableName();
        if (StringUtil.isEmpty(tableName)) return Collections.emptyList();
        return StreamEx.of(addColumnChange.getColumns()).
                map(addColumnConfig -> generateAdditionalColumnChange(intellijDatabase, rdbmsDatabase, control, column, addColumnConfig)).
                filter(Objects::nonNull).
                toList();
    }

    @Nullable
    private Change generateAdditionalColumnChange(IntellijDatabase intellijDatabase, Database rdbmsDatabase, DiffOutputControl control, Column column, AddColumnConfig addColumnConfig) {
        // The table name comes from the column's relation, not from the AddColumnChange.
        String tableName = column.getRelation().getName();
        Pair<String, UpdateDataChange> updateDiscriminatorValue = createUpdateDiscriminatorValue(intellijDatabase, addColumnConfig, tableName);
        AddNotNullConstraintChange addNotNullConstraintChange = createAddNotNullConstraintChange(intellijDatabase, rdbmsDatabase, control, column, addColumnConfig);

        //Создаем не null констрейн сразу с дефолтным значением
        if (addNotNullConstraintChange != null && updateDiscriminatorValue != null) {
            // Since the constraint change fills null rows with this value, the UpdateDataChange is
            // dropped. Its value replaces whatever getDefaultNullValue supplied. For example, a
            // non-null discriminator with value "Cat" gives a single AddNotNullConstraintChange
            // with default "Cat".
            addNotNullConstraintChange.setDefaultNullValue(updateDiscriminatorValue.first);
            return addNotNullConstraintChange;
        }
        return updateDiscriminatorValue != null ? updateDiscriminatorValue.second : addNotNullConstraintChange;
    }

    /**
     * Returns a change only when the config marks the column non-nullable. As a side effect it
     * strips the not-null flag and constraint name from the config, so the column is first added
     * nullable and the returned change applies the constraint.
     */
    @Nullable
    private AddNotNullConstraintChange createAddNotNullConstraintChange(IntellijDatabase intellijDatabase, Database rdbmsDatabase, DiffOutputControl control, Column column, AddColumnConfig addColumnConfig) {
        ConstraintsConfig constraints = addColumnConfig.getConstraints();
        if (constraints != null && constraints.isNullable() == Boolean.FALSE) {
            Relation columnRelation = column.getRelation();
            String tableName = columnRelation.getName();
            AddNotNullConstraintChange change = new AddNotNullConstraintChange();
            change.setTableName(tableName);
            change.setColumnName(addColumnConfig.getName());
            change.setConstraintName(constraints.getNotNullConstraintName());
            // Hook value, null in this class; a subclass may supply a value used to fill existing
            // null rows.
            change.setDefaultNullValue(getDefaultNullValue(intellijDatabase, column));
            if (control.getIncludeCatalog()) {
                change.setCatalogName(column.getRelation().getSchema().getCatalogName());
            }
            if (control.getIncludeSchema()) {
                change.setSchemaName(column.getRelation().getSchema().getName());
            }

            // Liquibase needs the column data type for a not-null change on MSSQL and MySQL. The
            // type is also set when any enabled migration target in the project settings is one of
            // those.
            if (rdbmsDatabase instanceof MSSQLDatabase || rdbmsDatabase instanceof MySQLDatabase ||
                    isSupportedAnyDbType(intellijDatabase, DbType.MSSQL, DbType.MYSQL)) {
                change.setColumnDataType(addColumnConfig.getType());
            }

            constraints.setNullable((Boolean) null);
            constraints.setNotNullConstraintName(null);
            // Dropping an all-null ConstraintsConfig leaves no empty constraints block on the
            // added column.
            if (isEmptyConstraint(constraints)) {
                addColumnConfig.setConstraints(null);
            }
            // For a primary key column, except on MSSQL and DB2, no separate change is returned
            // even though the config was already stripped above. The flag is then lost unless
            // addNotNullConstraintIfNeed restores it on H2.
            if (columnRelation instanceof Table &&
                    !(rdbmsDatabase instanceof MSSQLDatabase) && !(rdbmsDatabase instanceof AbstractDb2Database)) {
                PrimaryKey primaryKey = ((Table) columnRelation).getPrimaryKey();
                if (primaryKey != null && primaryKey.getColumns().contains(column)) {
                    return null;
                }
            }
            return change;
        }
        return null;
    }

    /**
     * True when any enabled database entry in the project's migration settings has a DBMS id equal
     * to the id of one of the given types.
     */
    private boolean isSupportedAnyDbType(IntellijDatabase database, DbType... dbTypes) {
        Project project = database.getProject();
        DatabaseMigrationState migrationConfigState = DatabaseMigrationConfig.getInstance(project).getState();
        return StreamEx.of(migrationConfigState.getDatabaseInfos()).anyMatch(databaseInfo -> {
            return databaseInfo.isEnabled() && StreamEx.of(dbTypes).anyMatch(dbType -> dbType.getId().equals(databaseInfo.getDbmsId()));
        });
    }

    @Nullable
    protected String getDefaultNullValue(IntellijDatabase database, Column column) {
        return null;
    }

    /**
     * True only when every serializable field of the constraints is null. If reading the fields
     * throws, the constraints count as non-empty and are kept.
     */
    private boolean isEmptyConstraint(ConstraintsConfig constraints) {
        try {
            for (String serializableField : constraints.getSerializableFields()) {
                Object serializableFieldValue = constraints.getSerializableFieldValue(serializableField);
                if (serializableFieldValue != null) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null unless the table maps to an entity, the column is that entity's discriminator, the
     * entity has persistent children and the discriminator is to be created. Returns the
     * discriminator value with an update that fills the column's null rows with it.
     */
    @Nullable
    private Pair<String, UpdateDataChange> createUpdateDiscriminatorValue(IntellijDatabase database, AddColumnConfig addColumnConfig, String tableName) {
        Entity foundEntity = database.findEntityByTableName(tableName);
        if (foundEntity == null) return null;
        Project project = database.getProject();
        LiquibaseGeneratorManager ddlGeneratorManager = LiquibaseGeneratorManager.getInstance(project);
        String discriminatorColumnName = ddlGeneratorManager.getDiscriminatorColumnName(foundEntity);
        if (!DbIdentifierHelper.compareIdentifier(discriminatorColumnName, addColumnConfig.getName())) return null;
        if (!EntityDesignHelper.existPersistentChild(foundEntity, project)) return null;
        if (!ddlGeneratorManager.discriminatorToCreate(foundEntity, Collections.emptyList())) return null;
        UpdateDataChange updateDataChange = new UpdateDataChange();
        updateDataChange.setTableName(tableName);
        ColumnConfig updateColumnConfig = new ColumnConfig();
        updateColumnConfig.setName(discriminatorColumnName);
        // Falls back from the discriminator to the entity name, then to the class name. For
        // example, a blank discriminator with name "Cat" gives "Cat".
        String dtypeValue = StringUtils.isNotBlank(foundEntity.getDiscriminator()) ? foundEntity.getDiscriminator() : foundEntity.getName();
        if (StringUtils.isBlank(dtypeValue)) {
            dtypeValue = foundEntity.getClassName();
        }
        updateColumnConfig.setValue(dtypeValue);
        updateDataChange.addColumn(updateColumnConfig);
        // The column name is placed unquoted in the where clause, so only rows still null receive
        // the value.
        updateDataChange.setWhere(discriminatorColumnName + " is null");
        return Pair.create(dtypeValue, updateDataChange);
    }


    /**
     * Throws IllegalStateException naming the table and column when a column has no type.
     * Non-columns, view columns and columns whose relation has no snapshot id are skipped.
     */
    private void checkColumnType(DatabaseObject object) {
        if (!(object instanceof Column))
            return;
        Column column = (Column) object;

        if ((column.getRelation() instanceof View) || column.getRelation().getSnapshotId() == null)
            return;

        if (column.getType() == null)
            throw new IllegalStateException("The column type is undefined. Table - " + column.getRelation().getName() + "; Column - " + column.getName());
    }
}
