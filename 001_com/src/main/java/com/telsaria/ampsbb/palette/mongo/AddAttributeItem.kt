/*
 * Adds one attribute of a fixed kind to a Mongo document class from the palette. actionPerformed
 * collects facts about the selected document in a read action and stops with a warning if an id or
 * version member would be added twice. writeAttribute then gathers the writer, model and
 * directory, shows MongoAttributeDialog, and inserts the field at the caret or after the last
 * attribute. After a field is created, the caret is moved onto it and the editor navigates there
 * in a later UI event. The two private data classes only carry values out of the read actions.
 */
package com.telsaria.ampsbb.palette.mongo

import com.telsaria.ampintellij.ui.toolwindow.palette.item.Item
import com.telsaria.ampintellij.util.write
import com.telsaria.ampjpb.msg.EntityResourceBundle
import com.telsaria.ampjpb.pojo.PojoBeanUtils
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog
import com.telsaria.ampjpb.util.EntityUtil
import com.telsaria.ampsbb.model.mongo.MongoDocumentPsi
import com.telsaria.ampsbb.model.mongo.MongoDocumentWriter
import com.telsaria.ampsbb.util.MongoDbUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile

import javax.swing.Icon

/**
 * One item exists per NewAttributeType, which supplies both its caption and its icon; the category
 * defaults to the attributes group.
 */
class AddAttributeItem(
        private val attributeType: NewAttributeType,
        category: String = Item.ATTRIBUTES_CATEGORY) : Item(category) {

    override fun getCaption() = attributeType.id

    override fun getIcon(): Icon = attributeType.icon

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        val textEditor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return
        val editor = textEditor.editor ?: return

        // Everything needed later is read under one read action and kept in DocumentInfo, so the
        // checks below need no further PSI access. A missing document or a class with no name ends
        // the action silently.
        val documentInfo = ReadAction.compute(ThrowableComputable<DocumentInfo?, Throwable> {
            val documentClass = MongoDbUtils.getSelectedMongoDocumentOrFirst(psiFile, editor) ?: return@ThrowableComputable null
            val className = documentClass.name ?: return@ThrowableComputable null
            val hasId = PojoBeanUtils.getIdMember(documentClass) != null
            val hasVersion = PojoBeanUtils.getVersionMember(documentClass) != null

            DocumentInfo(
                    documentClass = documentClass,
                    className = className,
                    hasId = hasId,
                    hasVersion = hasVersion
            )
        }) ?: return

        // A document can hold only one id member, so adding a second one is refused with a warning
        // that names the class.
        if (NewAttributeType.isId(attributeType) && documentInfo.hasId) {
            Messages.showWarningDialog(project,
                    EntityResourceBundle.message( "AddAttributeItem.idAlreadyExistDescr",
                            documentInfo.className),
                    EntityResourceBundle.message( "AddAttributeItem.attributeAlreadyExist.title",
                            NewAttributeType.ID))
            return
        }

        // The same rule applies to the version member, with a message naming both the version kind
        // and the class.
        if (NewAttributeType.isVersion(attributeType) && documentInfo.hasVersion) {
            Messages.showWarningDialog(project,
                    EntityResourceBundle.message(
                            "AddAttributeItem.attributeAlreadyExist.description",
                            NewAttributeType.VERSION, documentInfo.className),
                    EntityResourceBundle.message( "AddAttributeItem.attributeAlreadyExist.title",
                            NewAttributeType.VERSION))
            return
        }

        // A null result, from a cancelled dialog, missing context or a failed write, skips
        // navigation.
        val field = writeAttribute(project, psiFile, documentInfo.documentClass, editor, insertToCaretPosition) as? Navigatable
        if (field != null) {
            // Navigation is queued for a later UI event, so it runs after this action and its
            // write have finished.
            ApplicationManager.getApplication().invokeLater {
                field.navigate(true)
            }
        }
    }

    private fun writeAttribute(
            project: Project,
            psiFile: PsiFile,
            documentClass: PsiClass,
            editor: Editor,
            insertToCaretPosition: Boolean
    ): PsiField? {
        // If the writer, the document model or the file's directory cannot be obtained, null is
        // returned before any dialog is shown.
        val attributeContext = ReadAction.compute<AttributeContext?, Throwable> {
            val documentWriter = MongoDocumentWriter.getInstance(psiFile) ?: return@compute null
            val documentPsi = MongoDocumentPsi.getInstance(documentClass) ?: return@compute null
            val directory = psiFile.containingDirectory ?: return@compute null

            AttributeContext(documentWriter, documentPsi, directory)
        } ?: return null

        val dialog = MongoAttributeDialog(project, attributeContext.documentPsi, attributeType, attributeContext.directory)
        if (!dialog.showAndGet()) return null

        val model = dialog.createAttributeModel()
        // Example: when the caller asks for caret insertion, the field goes at the caret;
        // otherwise it goes after the last existing attribute.
        val insertPosition = if (insertToCaretPosition) EntityAttributeEditDialog.InsertPosition.Caret
                else EntityAttributeEditDialog.InsertPosition.LastExistedAttribute

        return write(project) {
            // The offset is computed inside the write block, so it reflects the document as it is
            // at insertion time.
            val caretOffset = EntityUtil.getCaretOffset(documentClass, editor, insertPosition)

            // On success, the caret moves to the new field's text offset, and the field is
            // returned for navigation.
            attributeContext.documentWriter.createAttribute(model, attributeContext.documentPsi, caretOffset)
                    ?.also { editor.caretModel.moveToOffset(it.textOffset) }
        }
    }

    private data class DocumentInfo(
            val documentClass: PsiClass,
            val className: String,
            val hasId: Boolean,
            val hasVersion: Boolean
    )

    private data class AttributeContext(
            val documentWriter: MongoDocumentWriter,
            val documentPsi: MongoDocumentPsi,
            val directory: PsiDirectory
    )
}
