/*
 * Show a dialog modally and return it, or the block's result, only on OK; otherwise null.
 */
package com.telsaria.ampintellij.ui.dialog

import com.intellij.openapi.ui.DialogWrapper

fun <T : DialogWrapper> T.takeIfOk(): T? =
    if (showAndGet()) {
        this
    } else {
        null
    }

fun <T : DialogWrapper, R> T.letIfOk(block: (T) -> R): R? =
    if (showAndGet()) {
        block(this)
    } else {
        null
    }
