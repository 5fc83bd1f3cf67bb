/*
 * Declares OneToMany, whose fetch attribute defaults to EAGER, as on Owner's pets.
 */
package jakarta.persistence;

public @interface OneToMany {
    FetchType fetch() default FetchType.EAGER;
}
