/*
 * Declares ManyToOne, whose fetch attribute defaults to EAGER unless a field sets LAZY.
 */
package jakarta.persistence;

public @interface ManyToOne {
    FetchType fetch() default FetchType.EAGER;
}
