/*
 * Base Swing panel that shows one field per bean property, each with an optional label, and keeps
 * every field bound to a FormPresentationModel. setBeanDataSource builds a new model for the bean,
 * rebuilds the fields through the FormFieldFactory and the subclass's attachField, then fires
 * initial change events. The methods that read presentationModel need setBeanDataSource to have
 * run first. formFields maps each property id to its label and component in insertion order and
 * serves lookups, visibility, enabling and captions, while values and validators live in the
 * model.
 */
package com.telsaria.ampintellij.ui.propertyform;

import com.telsaria.ampintellij.ui.StudioMigLayout;
import com.telsaria.ampintellij.ui.validation.RequiredValidator;
import com.telsaria.ampintellij.util.swing.SFieldWithActions;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Pair;

import java.awt.LayoutManager;
import java.text.ParseException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPropertyForm<T> extends JPanel {
    protected FormFieldFactory<T> formFieldFactory;
    /**
     * Entries must hold components already added to a parent, since removeAllFields removes each
     * one from its parent.
     */
    protected Map<String, Pair<JLabel, JComponent>> formFields = new LinkedHashMap<>();
    protected FormPresentationModel<T> presentationModel;

    public AbstractPropertyForm(LayoutManager layoutManager, FormFieldFactory<T> formFieldFactory) {
        super(layoutManager);
        setBorder(StudioMigLayout.EMPTY_BORDER);
        this.formFieldFactory = formFieldFactory;
    }

    public T getBean() {
        return presentationModel.getBean();
    }

    public FormValueModel getValueModel(String propertyId) {
        return presentationModel.getModel(propertyId);
    }

    @SuppressWarnings("unchecked")
    public <ValueType> ValueType getPropertyValue(String propertyId) {
        return (ValueType) presentationModel.getValue(propertyId);
    }

    /**
     * Writes the value both to the visible component and to the model, so they agree without
     * waiting for a binding. Wrapped fields are unwrapped first so their inner component is
     * matched.
     */
    public void setPropertyValue(String propertyId, Object value) {
        JComponent field = getField(propertyId);

        if (field instanceof SFieldWithActions) {
            field = ((SFieldWithActions) field).getField();
        }

        if (field instanceof JTextField) {
            // null clears the text; other values use toString, so 42 becomes "42".
            String stringValue = value != null ? value.toString() : null;
            ((JTextField) field).setText(stringValue);
            presentationModel.setValue(propertyId, value);
            if (field instanceof JFormattedTextField) {
                // commitEdit makes the formatted field parse its text into its value. Text it
                // cannot parse stays uncommitted, and no error reaches the caller.
                try {
                    ((JFormattedTextField) field).commitEdit();
                } catch (ParseException ignored) {
                }
            }

        } else if (field instanceof TextFieldWithBrowseButton) {
            JTextField textField = ((TextFieldWithBrowseButton) field).getTextField();
            String stringValue = value != null ? value.toString() : null;
            textField.setText(stringValue);
            presentationModel.setValue(propertyId, value);

        } else if (field instanceof JCheckBox) {
            ((JCheckBox) field).setSelected(Boolean.TRUE.equals(value));
            // The box is ticked only for Boolean.TRUE, so null, Boolean.FALSE or the string "true"
            // all leave it unticked, while the model still receives the value as given.
            presentationModel.setValue(propertyId, value);

        } else if (field instanceof JComboBox) {
            ((JComboBox<?>) field).setSelectedItem(value);
            presentationModel.setValue(propertyId, value);

        } else {
            // Components of other types, and ids with no field, update only the model.
            presentationModel.setValue(propertyId, value);
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <Field extends JComponent> Field getField(String propertyId) {
        // Unknown ids return null. The cast is unchecked, so a wrong Field type fails with
        // ClassCastException where the caller assigns the result.
        if (!formFields.containsKey(propertyId)) {
            return null;
        }

        return ((Field) formFields.get(propertyId).second);
    }

    public void setFieldCaption(String propertyId, String caption) {
        // Does nothing for unknown ids or for fields without a label.
        if (formFields.containsKey(propertyId) && formFields.get(propertyId).first != null) {
            formFields.get(propertyId).first.setText(caption);
        }
    }

    @NotNull
    public <Field extends JComponent> Field getFieldNN(String propertyId) {
        // Throws NullPointerException for an unknown id instead of returning null.
        return Objects.requireNonNull(getField(propertyId));
    }

    public void setBeanDataSource(T bean, Collection<String> propertyIds) {
        // The new model is created before the fields are built, so the factory binds every
        // component to this bean. The old fields are removed first, so none stay on screen bound
        // to the previous model.
        presentationModel = new FormPresentationModel<>(bean);

        removeAllFields();

        for (String propertyId : propertyIds) {
            addFormField(propertyId);
        }

        // Fired after all fields exist, so listeners the factory registered receive each
        // property's starting value.
        presentationModel.initialPropertyChange();
    }

    protected void removeAllFields() {
        // Label and component are detached from their parents before the map is cleared; a missing
        // parent makes this throw.
        for (Pair<JLabel, JComponent> componentPair : formFields.values()) {
            JLabel label = componentPair.first;
            if (label != null) {
                label.getParent().remove(componentPair.first);
            }

            JComponent field = componentPair.second;
            field.getParent().remove(field);
        }
        formFields.clear();
    }

    public Collection<String> getPropertyIds() {
        // Live key view in insertion order that changes when the fields are rebuilt.
        return formFields.keySet();
    }

    protected void addFormField(String propertyId) {
        JComponent field = formFieldFactory.createComponent(presentationModel, propertyId);
        // A null from the factory leaves the property without a field, so later lookups for it
        // return null.
        if (field == null) {
            return;
        }
        attachField(propertyId, field);
    }

    /**
     * Subclasses place the component and must record it in formFields, since every lookup here
     * reads that map.
     */
    protected abstract void attachField(String propertyId, JComponent field);

    /**
     * Hides or shows the label and the field together; unknown ids are ignored.
     */
    public void setVisibleField(String propertyId, boolean visible) {
        if (!formFields.containsKey(propertyId)) {
            return;
        }

        Pair<JLabel, JComponent> components = formFields.get(propertyId);

        JLabel label = components.first;
        if (label != null) {
            label.setVisible(visible);
        }

        components.second.setVisible(visible);
    }

    public boolean isVisibleField(String propertyId) {
        if (!formFields.containsKey(propertyId)) {
            return false;
        }

        Pair<JLabel, JComponent> components = formFields.get(propertyId);
        // Reports the component's own visible flag only, not whether its parents are showing.
        return components.second.isVisible();
    }

    public void setRequiredField(String propertyId, boolean required) {
        // getValueModel creates a model on demand, so this also works for ids without a field, and
        // such a model then takes part in validateForm.
        FormValueModel valueModel = getValueModel(propertyId);

        RequiredValidator requiredValidator = valueModel.getValidator(RequiredValidator.class);
        // At most one RequiredValidator is added here: adding is skipped when one exists, and
        // removal takes the first one found. The message uses getFieldName, so by default id name
        // gives "Field name is required".
        if (required && requiredValidator == null) {
            valueModel.addValidator(
                    new RequiredValidator(String.format("Field %s is required", getFieldName(propertyId)), getField(propertyId)));
        } else if (!required && requiredValidator != null) {
            valueModel.removeValidator(requiredValidator);
        }
    }

    public void setEnabledField(String propertyId, boolean enabled) {
        if (!formFields.containsKey(propertyId)) {
            return;
        }

        JComponent component = formFields.get(propertyId).second;
        // Only the component is enabled or disabled; its label is left as it is.
        component.setEnabled(enabled);
    }

    protected String getFieldName(String propertyId) {
        return propertyId;
    }

    public List<ValidationInfo> validateForm() {
        // Collects messages from every value model created so far, in creation order.
        return presentationModel.validate();
    }

    public void triggerCommit() {
        // Does nothing before setBeanDataSource has created a model.
        if (presentationModel != null)
            presentationModel.triggerCommit();
    }
}
