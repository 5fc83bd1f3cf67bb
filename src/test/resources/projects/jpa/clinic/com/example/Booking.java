/*
 * An entity keyed by an embedded BookingKey through @EmbeddedId, plus a room field.
 */
package com.example;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;

@Entity
public class Booking {
    @EmbeddedId
    private BookingKey id;

    private String room;
}
