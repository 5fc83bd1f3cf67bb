// Stand-in for the platform's WindowRoundedCornersManager: windows here have no rounded corners to configure.
package com.intellij.ui

object WindowRoundedCornersManager {
    @JvmStatic
    fun configure(window: Any) {}
}
