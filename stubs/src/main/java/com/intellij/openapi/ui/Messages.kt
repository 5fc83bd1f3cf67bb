// Stand-in for the platform's Messages: a message box is printed and recorded, not shown modally (no person may be there to close it).
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.Icon

object Messages {
    /** The messages shown, as "title: message". */
    @JvmStatic
    val shown: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun showMessageDialog(project: Project?, message: String, title: String, icon: Icon?) {
        shown.add("$title: $message")
        println("[message] $title: $message")
    }
}
