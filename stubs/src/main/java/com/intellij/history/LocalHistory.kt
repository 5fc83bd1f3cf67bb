// Stand-in for the platform's LocalHistory: keeps no history here; an action only marks where a labelled change starts and ends.
package com.intellij.history

class LocalHistory private constructor() {
    fun startAction(name: String?): LocalHistoryAction = LocalHistoryAction {}

    companion object {
        private val instance = LocalHistory()

        @JvmStatic
        fun getInstance() = instance
    }
}
