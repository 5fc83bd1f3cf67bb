/*
 * Declares IdClass, whose required value names a composite key class such as AppointmentKey.
 */
package jakarta.persistence;

public @interface IdClass {
    Class<?> value();
}
