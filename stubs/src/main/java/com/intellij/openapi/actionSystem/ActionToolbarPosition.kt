// Stand-in for the platform's ActionToolbarPosition: where a decorated component's toolbar stands.
package com.intellij.openapi.actionSystem

enum class ActionToolbarPosition { TOP }
