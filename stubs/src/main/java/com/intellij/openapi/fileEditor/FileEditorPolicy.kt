// Stand-in for the platform's FileEditorPolicy: whether a provider's editor is shown beside the default editor or instead of it.
package com.intellij.openapi.fileEditor

enum class FileEditorPolicy {
    NONE,
    HIDE_DEFAULT_EDITOR
}
