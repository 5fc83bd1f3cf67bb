/*
 * Lets any Configurable broadcast its apply on the shared topic, with project defaulting to null.
 */
@file:JvmName("SettingsConfigurableListenerKt")

package com.telsaria.ampintellij.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

fun Configurable.fireApplied(project: Project? = null) {
    SettingsConfigurableListener.syncPublisher().onApply(this, project)
}
