/*
 * Reports true when idea.platform.prefix is unset or equals idea.
 */
package com.telsaria.ampintellij.util

private const val PLATFORM_PREFIX_KEY = "idea.platform.prefix"
private const val IDEA_PREFIX = "idea"

fun isUltimate(): Boolean =
    IDEA_PREFIX == System.getProperty(PLATFORM_PREFIX_KEY, IDEA_PREFIX)
