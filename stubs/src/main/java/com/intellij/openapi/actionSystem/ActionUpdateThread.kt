// Stand-in for the platform's ActionUpdateThread: where an action's update runs.
package com.intellij.openapi.actionSystem

enum class ActionUpdateThread { BGT, EDT }
