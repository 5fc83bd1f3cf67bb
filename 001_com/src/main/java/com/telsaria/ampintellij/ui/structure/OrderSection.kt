package com.telsaria.ampintellij.ui.structure

/**
 * A section placed among its sibling sections by [order] before its name.
 */
interface OrderSection {
    val order: Int
}
