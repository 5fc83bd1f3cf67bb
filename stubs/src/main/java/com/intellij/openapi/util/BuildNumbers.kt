// Stand-in for BuildNumber.getBaselineVersion, which the core jar's BuildNumber lacks: the build's first number.
package com.intellij.openapi.util

/** A build without a number (a snapshot) counts as the newest. */
val BuildNumber.baselineVersion: Int
    get() = asStringWithoutProductCode().substringBefore('.').toIntOrNull() ?: Int.MAX_VALUE
