package com.telsaria.ampjpb.pojo;

/**
 * The persistence technology a domain entity is mapped by.
 */
public enum DomainEntityType {
    JPA,
    JDBC
}
