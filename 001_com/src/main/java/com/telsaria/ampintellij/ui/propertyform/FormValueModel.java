/*
 * Value model for one property that stores values in a wrapped model and fires its own change
 * events under the property name. It also holds the validators that are run against the current
 * value.
 */
package com.telsaria.ampintellij.ui.propertyform;

import com.telsaria.ampintellij.ui.validation.ValueModelValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.util.SmartList;
import com.jgoodies.binding.value.AbstractValueModel;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nullable;

public class FormValueModel extends AbstractValueModel {
    private AbstractValueModel model;
    protected String propertyName;
    private List<ValueModelValidator> validators = new SmartList<>();

    public FormValueModel(AbstractValueModel model, String propertyName) {
        this.model = model;
        this.propertyName = propertyName;
    }

    @Override
    public Object getValue() {
        return model.getValue();
    }

    @Override
    public void setValue(Object newValue) {
        Object oldValue = model.getValue();
        model.setValue(newValue);
        // The event fires only when the new object is not the same reference as the old one, so
        // setting the same String instance again is silent.
        if (oldValue != newValue) {
            firePropertyChange(propertyName, oldValue, newValue, false);
        }
    }

    public void addValidator(ValueModelValidator validator) {
        validators.add(validator);
    }

    @Nullable
    public <T> T getValidator(Class<T> validatorClass) {
        return StreamEx.of(validators)
                .filter(validator -> validatorClass.isAssignableFrom(validator.getClass())).findFirst()
                .map(validatorClass::cast)
                .orElse(null);
    }

    public void removeValidator(ValueModelValidator validator) {
        validators.remove(validator);
    }

    public List<ValidationInfo> validate() {
        Object value = getValue();
        // Each validator sees the same value. A null result means valid and is dropped, so an
        // empty list means no errors.
        return StreamEx.of(validators).map(validator -> validator.validate(value)).filter(Objects::nonNull).toList();
    }

    public void addModelValueChangeListener(PropertyChangeListener valueChangeListener) {
        addPropertyChangeListener(propertyName, valueChangeListener);
    }

    public void initialPropertyChange() {
        // Fires from null to the current value so listeners already registered receive a starting
        // value.
        firePropertyChange(propertyName, null, getValue());
    }
}
