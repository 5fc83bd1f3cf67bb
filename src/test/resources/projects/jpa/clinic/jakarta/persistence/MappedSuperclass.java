/*
 * Declares MappedSuperclass, the attribute-less marker that BaseEntity carries for its subclasses'
 * inherited fields.
 */
package jakarta.persistence;

public @interface MappedSuperclass {}
