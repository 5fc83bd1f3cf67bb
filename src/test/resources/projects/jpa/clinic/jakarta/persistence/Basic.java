/*
 * Declares the Basic annotation, whose fetch attribute defaults to EAGER.
 */
package jakarta.persistence;

public @interface Basic {
    FetchType fetch() default FetchType.EAGER;
}
