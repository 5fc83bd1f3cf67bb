/*
 * Declares javax.persistence's Id as an attribute-less marker, put on Account's number.
 */
package javax.persistence;

public @interface Id {}
