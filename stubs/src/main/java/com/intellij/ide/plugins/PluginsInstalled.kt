// Stand-in for PluginManager.isPluginInstalled, which the stripped core lacks: the plug-ins of the IDE stand-in, as its host loads them.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.concurrent.ConcurrentHashMap

/** The ids of the loaded plug-ins and of the modules they depend on; the host adds them. */
val loadedPluginIds: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()

fun isPluginInstalled(id: PluginId): Boolean = id in loadedPluginIds
