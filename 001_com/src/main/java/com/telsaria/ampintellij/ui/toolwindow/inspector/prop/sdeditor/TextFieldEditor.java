/*
 * Base for text editors on property items: setProperty loads the item's value off the UI thread
 * and shows it as text, Enter commits the typed text, and Escape restores the loaded text and
 * cancels. Commits run the item's validators first. A rejected text keeps the editor open and
 * shows the messages on the component, and an accepted one sets myValue and isCommitted.
 * Subclasses supply the component, which must implement TextAccessor, and may override commitValue
 * to convert the text.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.telsaria.ampintellij.util.SlowOpertionUtilsKt;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.NonBlockingReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.TextAccessor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import kotlin.jvm.functions.Function0;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextFieldEditor<T extends JComponent> extends JpaBaseComponentEditor {
    protected T editorComponent;
    protected Project project;

    protected Object myValue;
    protected boolean isCommitted;
    protected boolean isEditing;

    private List<ValidationInfo> myInfo = new ArrayList<>();

    public TextFieldEditor() {
        this(null);
    }

    public TextFieldEditor(@Nullable Project project) {
        this.project = project;
        // Called from the constructor, before subclass fields are assigned, so an override must
        // not read them; JpaNumberEditor's type is still null at this point.
        this.editorComponent = createEditorComponent();
        if (!(editorComponent instanceof TextAccessor)) {
            throw new IllegalStateException("Invalid editor component");
        }
        initKeyboardActions();
    }

    protected abstract T createEditorComponent();

    protected void initKeyboardActions() {
        // Enter commits the field text, and Escape restores the loaded text and cancels.
        editorComponent.registerKeyboardAction(
                event -> stopEditing(((TextAccessor) editorComponent).getText()),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        editorComponent.registerKeyboardAction(
                event -> cancel(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    @Override
    public @NotNull JComponent getComponent() {
        return editorComponent;
    }

    @Override
    public @Nullable Object getValue() {
        return myValue;
    }

    @Override
    public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
        super.setProperty(propertyItem);
        isCommitted = false;
        isEditing = true;
        // Each new item starts uncommitted with no validation messages, so stale errors from the
        // previous item are also cleared on the component.
        myInfo.clear();
        ComponentValidator.getInstance(editorComponent).ifPresent(cv -> cv.updateInfo(null));
        // myValue is read inside the background read action and the text is set later on the UI
        // thread with any modality, so until then the field still shows its previous text.
        NonBlockingReadAction<String> action = SlowOpertionUtilsKt.nonBlocking((Function0<String>) () -> {
            myValue = myPropertyItem.getValue();
            return getTextValue();
        }).finishOnUiThread(ModalityState.any(), ((TextAccessor) editorComponent)::setText);

        // The constructor's project wins, otherwise the item's project; with either, loading waits
        // for smart mode and committed documents, and with neither it runs at once.
        Project effectiveProject = project != null ? project : myPropertyItem != null ? myPropertyItem.getProject() : null;
        if (effectiveProject != null) {
            action = action.inSmartMode(effectiveProject)
                    .withDocumentsCommitted(effectiveProject);
        }
        action.submit(AppExecutorUtil.getAppExecutorService());
    }

    protected @Nullable String getTextValue() {
        // A collection becomes its elements joined by ", ", so [a, b] shows as "a, b"; null stays
        // null and anything else uses toString.
        return myValue instanceof Collection ? StreamEx.of((Collection<?>) myValue)
                .joining(", ") : myValue == null ? null : myValue.toString();
    }

    @Override
    public void stopEditing(@Nullable Object newValue) {
        // Only a successful commit reaches the base stopEditing, so invalid text leaves editing in
        // progress.
        if (commitValue(newValue)) {
            super.stopEditing(newValue);
        }
    }

    protected boolean commitValue(@Nullable Object newValue) {
        if (validate(newValue)) {
            myValue = newValue;
            isCommitted = true;
            return true;
        }
        return false;
    }

    @Override
    public void stopEditing() {
        // Commits the current text if Enter has not already done so, but never calls the base
        // stopEditing, and the result of that commit is not used here.
        if (!isCommitted) {
            commitValue(((TextAccessor) editorComponent).getText());
        }
    }

    protected void cancel() {
        ((TextAccessor) editorComponent).setText(getTextValue());
        cancelCellEditing();
    }

    /**
     * Returns true when the validators give no messages. An identical message list returns at
     * once. Otherwise messages that disappeared are removed and new ones shown, both later on the
     * UI event queue, installing a ComponentValidator where a component has none.
     */
    protected boolean validate(@Nullable Object newValue) {
        List<ValidationInfo> info = myPropertyItem.validate(newValue).stream()
                .map(validateMsg -> new ValidationInfo(validateMsg, editorComponent))
                .collect(Collectors.toList());
        if (myInfo.equals(info)) {
            return info.isEmpty();
        }
        List<ValidationInfo> corrected = ContainerUtil.filter(myInfo, vi -> !info.contains(vi));
        ApplicationManager.getApplication().invokeLater(
                () -> corrected.stream()
                        .filter(vi -> vi.component != null)
                        .map(vi -> ComponentValidator.getInstance(vi.component))
                        .filter(Optional::isPresent)
                        .forEach(c -> c.get().updateInfo(null)));
        myInfo = info;
        ApplicationManager.getApplication().invokeLater(
                () -> myInfo.forEach(vi -> {
                    if (vi.component != null) {
                        ComponentValidator v = ComponentValidator.getInstance(vi.component)
                                .orElseGet(() -> new ComponentValidator(this).installOn(vi.component));
                        v.updateInfo(vi);
                    }
                }));
        return myInfo.isEmpty();
    }
}
