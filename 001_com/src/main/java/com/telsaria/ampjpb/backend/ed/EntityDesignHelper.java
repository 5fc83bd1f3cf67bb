package com.telsaria.ampjpb.backend.ed;

import com.intellij.openapi.project.Project;
import com.telsaria.ampjpb.model.Entity;

/**
 * Questions about an entity's place in the project's entity hierarchy.
 */
public final class EntityDesignHelper {
    private EntityDesignHelper() {
    }

    /** True when a persistent entity inherits from the given one. */
    public static boolean existPersistentChild(Entity entity, Project project) {
        return entity.getChildren().stream().anyMatch(Entity::isPersistentEntity);
    }
}
