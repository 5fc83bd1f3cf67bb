/*
 * Two Kotlin entities: Visit is built only through a secondary constructor taking note, and Tag
 * has the default no-argument constructor.
 */
package com.example

import jakarta.persistence.Entity

@Entity
class Visit {
    var note: String = ""

    constructor(note: String) {
        this.note = note
    }
}

@Entity
class Tag {
    var label: String = ""
}
