package com.telsaria.ampjpb.db.ddl;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.telsaria.ampjpb.model.DbIdentifierHelper;
import com.telsaria.ampjpb.model.Entity;

import java.util.List;

/**
 * The project's rules for inheritance columns in generated changes.
 */
@Service
public final class LiquibaseGeneratorManager {
    /** The column name JPA uses when an entity declares no discriminator column. */
    public static final String DEFAULT_DISCRIMINATOR_COLUMN = "DTYPE";

    public static LiquibaseGeneratorManager getInstance(Project project) {
        return project.getService(LiquibaseGeneratorManager.class);
    }

    public String getDiscriminatorColumnName(Entity entity) {
        String column = entity.getDiscriminatorColumn();
        return StringUtil.isEmpty(column) ? DEFAULT_DISCRIMINATOR_COLUMN : column;
    }

    /** True unless the discriminator column is among the given column names already created. */
    public boolean discriminatorToCreate(Entity entity, List<String> createdColumns) {
        String column = getDiscriminatorColumnName(entity);
        return createdColumns.stream().noneMatch(created -> DbIdentifierHelper.compareIdentifier(created, column));
    }
}
