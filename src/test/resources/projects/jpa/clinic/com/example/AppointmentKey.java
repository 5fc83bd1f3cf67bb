/*
 * The key class for Appointment, repeating its two @Id fields by name and type.
 */
package com.example;

public class AppointmentKey {
    private Long ownerId;

    private String day;
}
