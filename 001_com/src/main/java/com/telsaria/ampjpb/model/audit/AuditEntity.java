package com.telsaria.ampjpb.model.audit;

import com.telsaria.ampjpb.model.Entity;

/**
 * The audit table kept beside an audited entity; its columns follow the audited entity, not a diff.
 */
public class AuditEntity extends Entity {
    public AuditEntity(String name, String className, String table) {
        super(name, className, table);
    }
}
