// Stand-in for the platform's TableUtil: selects table rows and scrolls to them.
package com.intellij.ui

import javax.swing.JTable

object TableUtil {
    @JvmStatic
    fun selectRows(table: JTable, rows: IntArray) {
        table.clearSelection()
        rows.forEach { table.addRowSelectionInterval(it, it) }
        rows.firstOrNull()?.let { table.scrollRectToVisible(table.getCellRect(it, 0, true)) }
    }
}
