// Stand-in for PluginManagerCore members that the stripped core lacks: the plug-ins of the IDE stand-in, as its host loads them.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.concurrent.ConcurrentHashMap

private val loaded: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()

/** The ids of the loaded plug-ins and of the modules they depend on; the host adds them. */
val PluginManagerCore.loadedPluginIds: MutableSet<PluginId> get() = loaded

fun PluginManagerCore.isPluginInstalled(id: PluginId): Boolean = id in loaded
