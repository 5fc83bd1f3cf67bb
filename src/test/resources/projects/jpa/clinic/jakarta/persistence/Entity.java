/*
 * Declares Entity as an attribute-less marker, carried by each clinic entity class.
 */
package jakarta.persistence;

public @interface Entity {}
