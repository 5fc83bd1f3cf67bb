/*
 * Marker interface: HtmlEditorProvider accepts only virtual files that implement it.
 */
package com.telsaria.ampintellij.ui.editor.html

interface HtmlFileType
