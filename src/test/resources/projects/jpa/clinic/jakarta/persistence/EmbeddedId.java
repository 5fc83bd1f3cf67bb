/*
 * Declares EmbeddedId, the attribute-less marker that Booking puts on its key field.
 */
package jakarta.persistence;

public @interface EmbeddedId {}
