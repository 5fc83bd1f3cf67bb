/*
 * An entity with a single text field, no @Id and no superclass.
 */
package com.example;

import jakarta.persistence.Entity;

@Entity
public class Note {
    private String text;
}
