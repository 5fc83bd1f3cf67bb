/*
 * A mapped superclass holding the @Id, with its getter, that Clinic inherits.
 */
package com.example;

import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseEntity {
    @Id
    private Long id;

    public Long getId() {
        return id;
    }
}
