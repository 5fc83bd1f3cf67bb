package com.telsaria.ampintellij.msg

import org.jetbrains.annotations.NonNls

/**
 * NonNls marks this bundle path as text that is never translated.
 */
@NonNls
private const val BUNDLE = "messages.LicensingBundle"
