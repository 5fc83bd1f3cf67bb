/*
 * Palette item that adds one attribute of a fixed type to the entity in the selected text editor.
 * On activation it stops early for ID_CLASS, for a selected editor that is not a text editor, when
 * no entity class is found, or when the entity already has a version or id member. Otherwise it
 * runs the attribute generator under a write-intent read action and logs how long that took. The
 * caption and the icon both come from the stored attribute type, so one class serves every
 * attribute kind shown in the palette.
 */
package com.telsaria.ampjpb.ui.toolwindow.palette.item;

import com.telsaria.ampintellij.msg.ToolWindowResourceBundle;
import com.telsaria.ampintellij.ui.toolwindow.palette.item.Item;
import com.telsaria.ampintellij.util.SlowOperationUtils;
import com.telsaria.ampjpb.action.insight.GenerateEntityAttributeHandler;
import com.telsaria.ampjpb.msg.EntityResourceBundle;
import com.telsaria.ampjpb.ui.entity.EntityAttributeEditDialog;
import com.telsaria.ampjpb.util.EntityUtil;
import com.telsaria.ampjpb.util.SUastUtils;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.WriteIntentReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

import javax.swing.Icon;

import kotlin.Unit;
import kotlin.system.TimingKt;

import org.jetbrains.annotations.NotNull;

public class AddAttributeItem extends Item {
    /**
     * Default palette category, read from the resource bundle once when the class loads.
     */
    public static final String CATEGORY = ToolWindowResourceBundle.message("Palette.category.attributes");

    private GenerateEntityAttributeHandler.NewAttributeType attributeType;

    public AddAttributeItem(@NotNull GenerateEntityAttributeHandler.NewAttributeType attributeType) {
        super(CATEGORY);
        this.attributeType = attributeType;
    }

    public AddAttributeItem(@NotNull GenerateEntityAttributeHandler.NewAttributeType attributeType, @NotNull String category) {
        super(category);
        this.attributeType = attributeType;
    }

    @Override
    public void actionPerformed(@NotNull Project project, @NotNull PsiFile currentFile, boolean insertToCaretPosition) {
        // ID_CLASS is rejected before any editor or PSI lookup, showing a not-implemented dialog
        // instead.
        if (attributeType == GenerateEntityAttributeHandler.NewAttributeType.ID_CLASS) {
            showNotImplementedDialog(project);
            return;
        }

        FileEditor fileEditor = FileEditorManager.getInstance(project).getSelectedEditor();
        // The generator needs an Editor, which only a TextEditor provides; anything else,
        // including no selected editor at all, since instanceof is false for null, ends the action
        // silently.
        if (!(fileEditor instanceof TextEditor)) {
            return;
        }
        // The entity class is looked up from the file and the editor inside readWithProgress; a
        // null result ends the action without any message.
        PsiClass entityClass = SlowOperationUtils.readWithProgress(project, () ->
                SUastUtils.getSelectedEntityOrFirst(currentFile, ((TextEditor) fileEditor).getEditor()));

        if (entityClass == null) {
            return;
        }
        // An entity may hold only one version member and, in the next check, only one id member;
        // either duplicate shows a warning naming the entity and adds nothing.
        if (attributeType == GenerateEntityAttributeHandler.NewAttributeType.VERSION
                && EntityUtil.getVersionMember(entityClass) != null) {
            Messages.showWarningDialog(project,
                    EntityResourceBundle.message("AddAttributeItem.attributeAlreadyExist.description",
                            GenerateEntityAttributeHandler.NewAttributeType.VERSION, entityClass.getName()),
                    EntityResourceBundle.message("AddAttributeItem.attributeAlreadyExist.title",
                            GenerateEntityAttributeHandler.NewAttributeType.VERSION));
            return;
        }
        if (attributeType.isId() && EntityUtil.getIdMember(entityClass) != null) {
            Messages.showWarningDialog(project,
                    EntityResourceBundle.message("AddAttributeItem.idAlreadyExistDescr", entityClass.getName()),
                    EntityResourceBundle.message("AddAttributeItem.idAlreadyExist"));
            return;
        }
        // True inserts the new attribute at the caret; false places it after the last existing
        // attribute.
        var attributePosition = insertToCaretPosition ? EntityAttributeEditDialog.InsertPosition.Caret
                : EntityAttributeEditDialog.InsertPosition.LastExistedAttribute;
        // measureTimeMillis expects a Kotlin function returning Unit, hence the explicit
        // Unit.INSTANCE; the elapsed milliseconds are only written at debug level.
        var timeTaken = TimingKt.measureTimeMillis(() -> {
            WriteIntentReadAction.run(() -> {
                // The generator is called with a non-modal modality state, reusing the editor
                // already checked above.
                GenerateEntityAttributeHandler.invoke(project, ((TextEditor) fileEditor).getEditor(),
                        entityClass, attributeType, attributePosition, ModalityState.nonModal());
            });
            return Unit.INSTANCE;
        });
        Logger.getInstance(this.getClass()).debug("Open dialog time taken: " + timeTaken);
    }

    @Override
    public String getCaption() {
        return attributeType.getId();
    }

    @Override
    public Icon getIcon() {
        return attributeType.getIcon();
    }
}
