// Stand-in for the platform's ViewSettings: the options a project view tree is built with.
package com.intellij.ide.projectView

interface ViewSettings {
    companion object {
        @JvmField
        val DEFAULT: ViewSettings = object : ViewSettings {}
    }
}
