/*
 * Declares Id, the attribute-less marker on key fields, such as both of Appointment's.
 */
package jakarta.persistence;

public @interface Id {}
