package liquibase.ext.intellij;

import com.intellij.openapi.project.Project;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.pojo.DomainEntityType;

import liquibase.database.Database;
import liquibase.ext.intellij.database.IntellijDatabase;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Column;
import liquibase.structure.core.Index;
import liquibase.structure.core.Relation;

import org.jetbrains.annotations.Nullable;

public final class LiquibaseUtils {
    private LiquibaseUtils() {
    }

    /** The entity-backed side of a comparison; null when both sides are real databases. */
    @Nullable
    public static IntellijDatabase getIntellijDatabase(Database referenceDatabase, Database comparisonDatabase) {
        if (referenceDatabase instanceof IntellijDatabase) return (IntellijDatabase) referenceDatabase;
        if (comparisonDatabase instanceof IntellijDatabase) return (IntellijDatabase) comparisonDatabase;
        return null;
    }

    /**
     * The type of the entity that maps the object's table in the project's entity-backed
     * database; null when the project has none or no entity maps that table.
     */
    @Nullable
    public static DomainEntityType getEntityType(Project project, DatabaseObject object) {
        Relation relation = object instanceof Relation ? (Relation) object
                : object instanceof Index ? ((Index) object).getRelation()
                : object instanceof Column ? ((Column) object).getRelation() : null;
        IntellijDatabase database = project.getUserData(IntellijDatabase.KEY);
        if (relation == null || database == null) return null;
        Entity entity = database.findEntityByTableName(relation.getName());
        return entity == null ? null : entity.getType();
    }
}
