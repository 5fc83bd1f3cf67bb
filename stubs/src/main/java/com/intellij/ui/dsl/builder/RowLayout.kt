// Stand-in for the platform's RowLayout: how a row's cells line up with other rows (one layout here).
package com.intellij.ui.dsl.builder

enum class RowLayout { PARENT_GRID }
