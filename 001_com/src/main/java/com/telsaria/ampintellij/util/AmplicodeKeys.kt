/*
 * Holds a shared Boolean user-data Key registered as AMPLICODE_GENERATED.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.util.Key

object AmplicodeKeys {
    val amplicodeGenerated: Key<Boolean> = Key.create("AMPLICODE_GENERATED")
}
