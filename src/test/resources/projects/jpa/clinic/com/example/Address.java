/*
 * An embeddable with a static COUNTRY, plain fields and lazily fetched notes, plus two Clinic
 * links: clinic is lazy and region is set to EAGER, ManyToOne's default anyway.
 */
package com.example;

import jakarta.persistence.Basic;
import jakarta.persistence.Embeddable;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

@Embeddable
public class Address {
    public static final String COUNTRY = "NL";

    private String street;

    private int number;

    @Basic(fetch = FetchType.LAZY)
    private String notes;

    @ManyToOne(fetch = FetchType.LAZY)
    private Clinic clinic;

    @ManyToOne(fetch = FetchType.EAGER)
    private Clinic region;
}
