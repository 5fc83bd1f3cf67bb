/*
 * Contract for text accessors that also expose the completion provider behind them.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.ui.TextAccessor
import com.intellij.util.textCompletion.TextCompletionProvider

interface HasTextCompletionProvider : TextAccessor  {
    val provider: TextCompletionProvider
}
