/*
 * A fixed set of six named places, from DTO to OTHER, with no data attached.
 */
package com.telsaria.ampintellij.licensing.su

enum class PremPlace {
    DTO,
    DELEGATE,  CRUD,  CHANGE_LOG,
    CONNECT,
    OTHER
}
