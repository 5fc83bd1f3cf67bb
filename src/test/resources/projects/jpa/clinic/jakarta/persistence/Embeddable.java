/*
 * Declares Embeddable as an attribute-less marker, as Address and BookingKey carry it.
 */
package jakarta.persistence;

public @interface Embeddable {}
