package com.telsaria.ampjpb.backend.ed.annotation.attr

/**
 * JPA annotations of an entity's attributes, each named as in the persistence package (javax or jakarta,
 * see getJpaFqn).
 */
enum class JpaAttributeAnnotation {
    Id,
    EmbeddedId,
    Basic,
    Column,
    JoinColumn,
    OneToOne,
    ManyToOne,
    OneToMany,
    ManyToMany,
}
