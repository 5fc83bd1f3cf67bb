/*
 * Plain mutable Param holding the name and value it is given.
 */
package com.telsaria.ampintellij.ui.dialog

class ParamModel(
        override var name: String,
        override var value: String
) : Param {

}
