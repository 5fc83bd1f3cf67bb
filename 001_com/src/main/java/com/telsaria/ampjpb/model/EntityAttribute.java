package com.telsaria.ampjpb.model;

/**
 * An attribute of a JPA entity.
 */
public interface EntityAttribute {

    /**
     * How a relation or basic attribute is loaded; the constant names are those of JPA's FetchType.
     */
    enum FetchType {
        LAZY,
        EAGER
    }
}
