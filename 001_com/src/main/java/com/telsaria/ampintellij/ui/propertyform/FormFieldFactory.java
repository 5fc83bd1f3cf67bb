/*
 * Builds the Swing component bound to one property of the model, or returns null for none.
 */
package com.telsaria.ampintellij.ui.propertyform;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public interface FormFieldFactory<T> {
    @Nullable
    JComponent createComponent(FormPresentationModel<T> presentationModel, String propertyId);
}
