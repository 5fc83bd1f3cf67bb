/*
 * Mutable name-value pair edited as one row of ParamDialog.
 */
package com.telsaria.ampintellij.ui.dialog

interface Param {
    var name: String
    var value: String
}
