/*
 * Declares the two fetch modes, LAZY and EAGER, that Basic, ManyToOne and OneToMany take.
 */
package jakarta.persistence;

public enum FetchType {LAZY, EAGER}
