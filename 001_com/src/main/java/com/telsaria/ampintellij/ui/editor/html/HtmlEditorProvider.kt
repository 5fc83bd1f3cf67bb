/*
 * Opens an IntelliJ editor tab backed by a JCEF model by attaching the model to a virtual file and
 * then asking FileEditorManager to open that file. The companion helpers build the model from
 * HTML, from a URL or from a deferred loader, and store it under MODEL_KEY. The open request is
 * queued for later on the write thread. When the platform then calls accept and createEditor, only
 * files implementing the HtmlFileType marker are claimed. The stored model is read back, or
 * supplied by an extension, and wrapped in HtmlFileEditor. The HIDE_DEFAULT_EDITOR policy means
 * these files show only this editor.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.intellij.ide.browsers.actions.WebPreviewFileType
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.ui.jcef.JBCefApp
import com.intellij.util.application

class HtmlEditorProvider: FileEditorProvider, DumbAware {

    companion object {
        /**
         * User-data key that carries the model from openEditor to createEditor on the same
         * VirtualFile instance.
         */
        val MODEL_KEY = Key.create<CefEditorModel>("amp.html.editor.model.key")

        fun openEditorByHtml(
            project: Project,
            title: String,
            html: String,
            fileType: FileType = WebPreviewFileType.INSTANCE,
            init: HtmlCefEditorModel.() -> Unit = {}
        ) {
            val model = HtmlCefEditorModel(html)
            // init runs before the file is opened, so its configuration is already in place when
            // createEditor receives the model.
            model.init()
            openEditor(project, title, model, fileType)
        }

        fun openEditorByUrl(
            project: Project,
            title: String,
            url: String,
            fileType: FileType = WebPreviewFileType.INSTANCE,
            init: UrlCefEditorModel.() -> Unit = {}
        ) {
            val model = UrlCefEditorModel(url)
            model.init()
            openEditor(project, title, model, fileType)
        }

        fun asyncOpenEditor(
            project: Project,
            title: String,
            fileType: FileType,
            loader: () -> CefEditorModel
        ) {
            // The loader is not called here; it is only handed to AsyncLoadCefEditorModel.
            openEditor(project, title, AsyncLoadCefEditorModel(loader), fileType)
        }

        /**
         * The file is an in-memory LightVirtualFile with empty content named by title, so nothing
         * is written to disk. It carries the HtmlFileType marker that accept looks for.
         */
        fun openEditor(
            project: Project,
            title: String,
            model: CefEditorModel,
            fileType: FileType = WebPreviewFileType.INSTANCE
        ) {
            val file = object : LightVirtualFile(title, fileType, ""), HtmlFileType {}
            openEditor(project, model, file)
        }

        fun openEditor(
            project: Project,
            model: CefEditorModel,
            file: VirtualFile
        ) {
            // Without JCEF support this returns silently: no model is attached and no editor is
            // opened.
            if (!JBCefApp.isSupported()) {
                return
            }
            // Must be stored before the deferred open below, because createEditor reads it from
            // the file.
            Companion.MODEL_KEY.set(file, model)
            // Opening is deferred, so this method returns before the editor exists.
            application.invokeLaterOnWriteThread {
                FileEditorManager.getInstance(project)
                    .openEditor(OpenFileDescriptor(project, file), true)
            }
        }

    }

    override fun accept(project: Project, file: VirtualFile): Boolean {
        return file is HtmlFileType
    }

    override fun createEditor(project: Project, file: VirtualFile): FileEditor {
        var model = Companion.MODEL_KEY[file]
        // Without a model attached to the file, the first extension that can build one is used
        if (model == null) {
            // firstNotNullOf throws NoSuchElementException if no extension returns a model,
            // including when none are registered.
            model = HtmlEditorModelProvider.EP_NAME
                .getExtensions(project)
                .firstNotNullOf { it.createModel(file) }
        }
        // The project is set here, at editor creation, rather than when the companion helpers
        // build the model.
        model.project = project
        return HtmlFileEditor(project, file, model)
    }

    override fun getEditorTypeId(): String {
        return "amp-html-editor"
    }

    override fun getPolicy() = FileEditorPolicy.HIDE_DEFAULT_EDITOR

    /**
     * accept only checks the file's type, so it needs no read action.
     */
    override fun acceptRequiresReadAction() = false
}
