/*
 * A browse-button action listener for a DSL text field. It lets the base
 * BrowseFolderActionListener handle the chosen file, then passes the owning cell and the file to a
 * callback. No project is passed to the base class.
 */
package com.telsaria.ampintellij.util.swing

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.dsl.builder.Cell
import javax.swing.JTextField

class FileChooserActionListener(
    component: TextFieldWithBrowseButton,
    fileChooserDescriptor: FileChooserDescriptor,
    private val onChosen: (Cell<TextFieldWithBrowseButton>, VirtualFile) -> Unit,
    private val cell: Cell<TextFieldWithBrowseButton>,
    title: String?,
    description: String?,
    accessor: TextComponentAccessor<JTextField>
): ComponentWithBrowseButton.BrowseFolderActionListener<JTextField>(
    title, description, component, null, fileChooserDescriptor, accessor
) {
    /**
     * The base handler runs first and writes the chosen path into the field through the accessor,
     * so the callback sees the updated text.
     */
    override fun onFileChosen(chosenFile: VirtualFile) {
        super.onFileChosen(chosenFile)
        onChosen(cell, chosenFile)
    }
}
