package com.telsaria.ampjpb.db.ddl;

import com.telsaria.ampjpb.db.ddl.model.JForeignKey;
import com.telsaria.ampjpb.model.Entity;
import com.telsaria.ampjpb.model.EntityAttribute;
import com.telsaria.ampjpb.model.Index;

import java.util.ArrayList;
import java.util.List;

/**
 * Derives the constraints of an entity's table from its mapping.
 */
public class LiquibaseGenerator {
    /** One key per association attribute, named fk_<table>_on_<column>. */
    public List<JForeignKey> generateForeignKeysConstraints(Entity entity) {
        List<JForeignKey> result = new ArrayList<>();
        for (EntityAttribute attribute : entity.getAttributes()) {
            if (attribute.getTargetEntity() == null) continue;
            result.add(new JForeignKey("fk_" + entity.getTable() + "_on_" + attribute.getColumnName()));
        }
        return result;
    }

    /** The table-level unique constraints the entity declares. */
    public List<Index> getUniqueConstraints(Entity entity) {
        return entity.getUniqueConstraints();
    }
}
