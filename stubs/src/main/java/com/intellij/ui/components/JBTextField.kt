// Stand-in for the platform's JBTextField: a Swing text field.
package com.intellij.ui.components

import javax.swing.JTextField

open class JBTextField(text: String = "") : JTextField(text)
