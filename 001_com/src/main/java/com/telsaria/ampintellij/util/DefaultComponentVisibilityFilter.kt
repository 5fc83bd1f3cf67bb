/*
 * Default filter that never hides components, so every project is acceptable.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.project.Project

class DefaultComponentVisibilityFilter() : ComponentVisibilityFilter {
    override fun isNotAcceptable(project: Project): Boolean {
        return false
    }
}
