/*
 * Treats only SUCCESS as success; every other result is a failure.
 */
@file:JvmName("ActivationResultKt")

package com.telsaria.ampintellij.licensing.lc

fun ActivationResult.success(): Boolean = this == ActivationResult.SUCCESS
