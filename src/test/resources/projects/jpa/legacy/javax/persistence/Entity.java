/*
 * Declares javax.persistence's Entity as an attribute-less marker, as Account carries it.
 */
package javax.persistence;

public @interface Entity {}
