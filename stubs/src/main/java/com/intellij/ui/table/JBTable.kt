// Stand-in for the platform's JBTable: a Swing table on the given model.
package com.intellij.ui.table

import javax.swing.JTable
import javax.swing.table.TableModel

open class JBTable(model: TableModel) : JTable(model)
