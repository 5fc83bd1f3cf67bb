// Stand-in for the platform's FileEditorState: the saved state of a file editor.
package com.intellij.openapi.fileEditor

interface FileEditorState
