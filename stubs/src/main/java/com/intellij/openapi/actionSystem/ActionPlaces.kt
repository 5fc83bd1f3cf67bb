// Stand-in for the platform's ActionPlaces: names of the places an action is shown in.
package com.intellij.openapi.actionSystem

object ActionPlaces {
    const val EDITOR_TOOLBAR = "EditorToolbar"
    const val MAIN_MENU = "MainMenu"
    const val ACTION_SEARCH = "GoToAction"
    const val KEYBOARD_SHORTCUT = "keyboard shortcut"
}
