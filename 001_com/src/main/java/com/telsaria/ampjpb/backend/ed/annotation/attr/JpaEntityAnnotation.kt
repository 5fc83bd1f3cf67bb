package com.telsaria.ampjpb.backend.ed.annotation.attr

/**
 * JPA annotations of a persistent class, each named as in the persistence package (javax or jakarta, see
 * getJpaFqn).
 */
enum class JpaEntityAnnotation {
    Entity,
    MappedSuperclass,
    Embeddable,
    IdClass,
}
