/*
 * Base for property-table rows that read and write one aspect of an inspector model object. Writes
 * go through setValue, which reads the current value in a non-blocking read action in smart mode.
 * On the UI thread it then calls the subclass hook setValue_ only when the value really changed,
 * and publishes onSetValue on the project message bus. Editability, validators and an optional
 * default value are kept here and read by the editors in the sdeditor package, which call validate
 * before committing text.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop;

import com.telsaria.ampintellij.ui.ptable.CachingPTableItem;
import com.telsaria.ampintellij.ui.ptable.HasProject;
import com.telsaria.ampintellij.ui.toolwindow.inspector.InspectorItemListener;
import com.telsaria.ampintellij.ui.toolwindow.inspector.item.InspectorModel;
import com.telsaria.ampintellij.util.SlowOpertionUtilsKt;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.ControlFlowException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public abstract class InspectorModelItem<M extends InspectorModel, V> extends CachingPTableItem<V> implements HasInputPromptTableItem, HasProject {
    protected final Project project;
    protected final M model;
    private final Supplier<Boolean> isEditableProp;
    private boolean editable = true;
    private final List<SdValidator> validators = new ArrayList<>();

    public InspectorModelItem(Project project, M model) {
        this.project = project;
        this.model = model;
        // The editability check is registered through the base class's registerPreComputation, and
        // isEditableValue reads only the supplier returned here, so subclasses change editability
        // by overriding isEditable().
        isEditableProp = registerPreComputation(this::isEditable);
    }

    public M getModel() {
        return model;
    }

    @Override
    public final void setValue(@Nullable V value) {
        ReadAction.nonBlocking(this::getValue)
                .inSmartMode(project)
                .finishOnUiThread(
                        ModalityState.current(),
                        prevValue -> {
                            // Null and an empty string count as equal in either order, so clearing
                            // an already empty field neither writes nor fires an event; for
                            // example, a previous "" and a new null stop here.
                            if (!equalsItemValues(prevValue, value)) {
                                setValue_(value);
                                fireSetValueEvent();
                            }
                        })
                .submit(AppExecutorUtil.getAppExecutorService());

    }

    private void fireSetValueEvent() {
        try {
            project.getMessageBus()
                    .syncPublisher(InspectorItemListener.TOPIC)
                    .onSetValue(this);
        } catch (Exception e) {
            // Control-flow exceptions must propagate; any other listener failure is only logged,
            // so the value already written stays in place.
            if (e instanceof ControlFlowException)
                throw e;
            Logger.getInstance(InspectorModelItem.class).warn(e);
        }
    }

    private boolean equalsItemValues(V prevValue, V value) {
        return isEmptyObjects(prevValue, value)
                || isEmptyObjects(value, prevValue)
                || Objects.equals(prevValue, value);
    }

    private boolean isEmptyObjects(V v1, V v2) {
        // True only when v2 is null and v1 is a CharSequence of length zero; equalsItemValues
        // calls it with the arguments both ways round.
        return v2 == null && v1 instanceof CharSequence cs && StringUtil.isEmpty(cs);
    }

    protected abstract void setValue_(V value);

    @Override
    public final boolean isEditable(int col) {
        // Only column index 1 is editable, and only when isEditableValue allows it.
        return col == 1 && isEditableValue();
    }

    protected boolean isEditable() {
        return editable;
    }

    public final boolean isEditableValue() {
        return isEditableProp.get();
    }

    @Override
    public @Nullable V doGetValue() {
        return null;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returned when a numeric editor receives blank text, so null here means blank input clears
     * the value.
     */
    public @Nullable V getDefaultValue() {
        return null;
    }

    @Override
    public @Nullable String getInputPrompt() {
        return null;
    }

    public void addValidator(SdValidator validator) {
        validators.add(validator);
    }

    /**
     * Every validator runs, and non-null messages are gathered in validator order; an empty list
     * means the value is accepted.
     */
    public List<String> validate(Object newValue) {
        return validators.stream()
                .map(validator -> validator.validatePropertyValue(newValue))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public boolean isValid() {
        return SlowOpertionUtilsKt.slowOrNonBlocking((Computable<Boolean>) () -> !model.isExpired());
    }

    @Override
    public Project getProject() {
        return project;
    }
}
