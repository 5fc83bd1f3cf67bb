// Stand-in for the platform's JBList: a Swing list on the given model.
package com.intellij.ui.components

import javax.swing.JList
import javax.swing.ListModel

open class JBList<E>(model: ListModel<E>) : JList<E>(model)
