/*
 * An entity with a composite key: two @Id fields matching AppointmentKey's fields, which @IdClass
 * names.
 */
package com.example;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;

@Entity
@IdClass(AppointmentKey.class)
public class Appointment {
    @Id
    private Long ownerId;

    @Id
    private String day;

    private String reason;
}
