/*
 * The embeddable composite key that Booking embeds as its id: ownerId and day.
 */
package com.example;

import jakarta.persistence.Embeddable;

@Embeddable
public class BookingKey {
    private Long ownerId;

    private String day;
}
