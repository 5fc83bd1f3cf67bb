/*
 * Checkbox editor for boolean properties: the checkbox sits at the leading edge of a panel,
 * setProperty loads the item's value into it, and each click stores the new state and ends editing
 * at once.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BooleanEditor extends JpaBaseComponentEditor {

    private final JPanel myPanel;
    private final JCheckBox myCheckBox = new JBCheckBox();
    private Object myValue;

    public BooleanEditor() {
        myCheckBox.addActionListener(this::checkBoxChanged);
        myPanel = new JBPanel(new BorderLayout());
        myPanel.add(myCheckBox, BorderLayout.BEFORE_LINE_BEGINS);
    }

    public BooleanEditor(boolean enabled) {
        myCheckBox.addActionListener(this::checkBoxChanged);
        // A disabled checkbox sends no action events from clicks, so this editor then only
        // displays the value.
        myCheckBox.setEnabled(enabled);
        myPanel = new JBPanel(new BorderLayout());
        myPanel.add(myCheckBox, BorderLayout.BEFORE_LINE_BEGINS);
    }

    private void checkBoxChanged(ActionEvent actionEvent) {
        myValue = myCheckBox.isSelected();
        stopEditing(myValue);
    }

    @Override
    public @NotNull JComponent getComponent() {
        return myPanel;
    }

    @Override
    public @Nullable Object getValue() {
        return myValue;
    }

    @Override
    public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
        super.setProperty(propertyItem);
        final Object propValue = myPropertyItem.getValue();
        myValue = propValue;
        // Only Boolean.TRUE checks the box; null or any other value leaves it clear, while myValue
        // keeps the raw value until a click replaces it.
        myCheckBox.setSelected(Boolean.TRUE.equals(propValue));
    }
}
