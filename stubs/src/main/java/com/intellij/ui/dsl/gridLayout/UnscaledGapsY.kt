// Stand-in for the platform's UnscaledGapsY: vertical gaps around a row.
package com.intellij.ui.dsl.gridLayout

data class UnscaledGapsY(val top: Int = 0, val bottom: Int = 0)
