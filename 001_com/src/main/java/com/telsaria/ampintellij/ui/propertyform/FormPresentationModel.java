/*
 * Presentation model that hands out one cached FormValueModel per property, wrapping the JGoodies
 * model for that property, and can validate or announce all of them. getModel creates these models
 * lazily, and getValue and setValue go through it. Any property that is read or written therefore
 * joins the validation set.
 */
package com.telsaria.ampintellij.ui.propertyform;

import com.intellij.openapi.ui.ValidationInfo;
import com.jgoodies.binding.PresentationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FormPresentationModel<B> extends PresentationModel<B> {
    protected Map<String, FormValueModel> formModels = new LinkedHashMap<>();

    public FormPresentationModel(B bean) {
        super(bean);
    }

    @Override
    public FormValueModel getModel(String propertyName) {
        FormValueModel model = formModels.get(propertyName);
        if (model == null) {
            model = createFormValueModel(propertyName);
            formModels.put(propertyName, model);
        }
        return model;
    }

    protected FormValueModel createFormValueModel(String propertyName) {
        return new FormValueModel(super.getModel(propertyName), propertyName);
    }

    public Object getValue(String propertyName) {
        return getModel(propertyName).getValue();
    }

    public void setValue(String propertyName, Object newValue) {
        getModel(propertyName).setValue(newValue);
    }

    public List<ValidationInfo> validate() {
        return formModels.values().stream()
                .flatMap(formModel -> formModel.validate().stream())
                .collect(Collectors.toList());
    }

    public void initialPropertyChange() {
        // Iterates over a copy because listeners may call getModel and add entries, which would
        // break iteration over the live map.
        Collection<FormValueModel> valueModels = new ArrayList<>(formModels.values());
        valueModels.forEach(FormValueModel::initialPropertyChange);
    }
}
