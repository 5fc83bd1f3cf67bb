// Stand-in for the platform's LocalHistoryAction: a labelled change in the local history, ended by finish.
package com.intellij.history

fun interface LocalHistoryAction {
    fun finish()
}
