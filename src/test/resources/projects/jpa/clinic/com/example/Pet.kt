/*
 * A Kotlin entity whose only constructor takes name, with age as a body property starting at 0.
 */
package com.example

import jakarta.persistence.Entity

@Entity
class Pet(var name: String) {
    var age: Int = 0
}
