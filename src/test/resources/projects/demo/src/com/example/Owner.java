/*
 * A plain class with a private Long id and a private String name, no annotations and no accessors.
 */
package com.example;

public class Owner {
    private Long id;
    private String name;
}
