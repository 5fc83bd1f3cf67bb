package com.example;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;

import java.util.List;

@Entity
public class Owner {
    private static int created;

    @Id
    private Long id;

    @Column(name = "given_name")
    private String firstName;

    private String lastName;

    @OneToMany
    private List<Pet> pets;

    @ManyToOne(fetch = FetchType.LAZY)
    private Owner referrer;

    // TODO reverse engineering left unmapped the unique key on columns: given_name, last_name, phone

    public Long getId() {
        return id;
    }
}
