/*
 * Kotlin UI DSL row helper that builds a TextEditorPanel from a file type and content and places
 * it in a cell.
 */
@file:JvmName("TextEditorPanelKt")

package com.telsaria.ampintellij.util.swing

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row

fun Row.textEditor(project: Project, fileType: FileType, content: String = ""): Cell<TextEditorPanel> =
    cell(TextEditorPanel(project, fileType, content))
