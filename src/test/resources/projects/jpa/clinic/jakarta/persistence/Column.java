/*
 * Declares the Column annotation, with one optional name attribute that Owner sets.
 */
package jakarta.persistence;

public @interface Column {String name() default "";}
