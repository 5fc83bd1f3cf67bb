/*
 * An entity mapped with the javax.persistence annotations, keyed by a String number.
 */
package com.example;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Account {
    @Id
    private String number;

    private String holder;
}
