// Stand-in for the platform UI DSL's RowsRange: a run of rows shown or hidden together.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableProperty

class RowsRange internal constructor(parent: UiNode) : UiNode(parent) {
    fun visible(isVisible: Boolean): RowsRange = apply { setVisible(isVisible) }

    fun visibleIf(predicate: ObservableProperty<Boolean>): RowsRange = apply {
        setVisible(predicate.get())
        predicate.afterChange { setVisible(it) }
    }
}
