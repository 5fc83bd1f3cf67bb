// Stand-in for the platform's SettingsSavingComponent: a component the IDE asks to save its settings.
package com.intellij.configurationStore

interface SettingsSavingComponent {
    suspend fun save()
}
