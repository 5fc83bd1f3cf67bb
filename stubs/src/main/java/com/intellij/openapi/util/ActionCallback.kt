// Stand-in for the platform's ActionCallback: the outcome of a UI request, here always done at once.
package com.intellij.openapi.util

class ActionCallback private constructor() {
    companion object {
        @JvmField
        val DONE = ActionCallback()
    }
}
