/*
 * An entity with no @Id field of its own; it inherits one from BaseEntity.
 */
package com.example;

import jakarta.persistence.Entity;

@Entity
public class Clinic extends BaseEntity {
    private String name;
}
