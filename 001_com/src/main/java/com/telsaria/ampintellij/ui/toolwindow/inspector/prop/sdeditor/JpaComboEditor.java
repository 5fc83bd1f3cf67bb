/*
 * Drop-down editor that shows an item's options as display strings and maps the chosen string back
 * to the underlying value. setProperty fills the LinkedHashMap from an OptionsTableItem, adds its
 * strings to the combo in insertion order and preselects the current value. Each later selection
 * is checked by the item's validators and, if accepted, stored in myValue. Closing the popup ends
 * editing with whatever myValue holds, so a rejected choice commits the last accepted one.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.telsaria.ampintellij.util.SlowOpertionUtilsKt;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaComboEditor extends JpaBaseComponentEditor {
    protected final ComboBox<String> myComboBox;

    private Object myValue;
    private Map<Object, String> options = new LinkedHashMap<>();
    private List<ValidationInfo> myInfo = new ArrayList<>();
    /**
     * Set for the whole of setProperty, because removing, adding and preselecting items fire
     * action events that would otherwise validate and overwrite myValue.
     */
    private boolean activating = false;

    public JpaComboEditor() {
        myComboBox = new ComboBox<>();
        myComboBox.addActionListener(this::selectionChanged);
        myComboBox.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                stopEditing(myValue);
            }
        });
        myComboBox.setRenderer(new ComboBoxRenderer());
        //turns off default key selection, typing is handled by speed search
        myComboBox.setKeySelectionManager((aKey, aModel) -> -1);
        ComboboxSpeedSearch.installOn(myComboBox);
    }

    private void selectionChanged(ActionEvent actionEvent) {
        if (activating) {
            return;
        }
        String selection = (String) myComboBox.getSelectedItem();
        if (validate(selection)) {
            myValue = getValueBySelection(selection);
        }
    }

    /**
     * Reverse lookup by display string: the first option whose label matches wins, and a string
     * with no option is returned as is; with options {1 -> "One"}, selecting "One" yields 1.
     */
    private @Nullable Object getValueBySelection(String selection) {
        if (selection == null) {
            return null;
        }
        for (Map.Entry<Object, String> entry : options.entrySet()) {
            if (Objects.equals(entry.getValue(), selection)) {
                return entry.getKey();
            }
        }
        return selection;
    }

    @Override
    public @NotNull JComponent getComponent() {
        return myComboBox;
    }

    @Override
    public @Nullable
    Object getValue() {
        return myValue;
    }

    @Override
    public void setProperty(@NotNull InspectorModelItem<?, ?> propertyItem) {
        activating = true;
        super.setProperty(propertyItem);
        options.clear();
        myComboBox.removeAllItems();
        // Reset each time so that a custom renderer from a previously edited item does not carry
        // over.
        myComboBox.setRenderer(new ComboBoxRenderer());
        final Object propValue = myPropertyItem.getValue();
        myValue = propValue;
        if (propertyItem instanceof OptionsTableItem) {
            OptionsTableItem<?> optionsTableItem = (OptionsTableItem<?>) propertyItem;
            @SuppressWarnings("unchecked") Map<?, String> presentation = SlowOpertionUtilsKt.slowOrNonBlocking((Computable<Map<?, String>>) optionsTableItem::getOptionsToPresentation);
            options.putAll(presentation);
            if (optionsTableItem.getRenderer() != null) {
                myComboBox.setRenderer(optionsTableItem.getRenderer());
            }
        }
        options.values().forEach(myComboBox::addItem);

        // A value missing from the options is shown by its toString, for example 7 becomes "7"; a
        // null value selects nothing.
        final String selected = propValue != null ?
                options.getOrDefault(propValue, propValue.toString())
                : null;

        myComboBox.setSelectedItem(selected);
        activating = false;
    }

    /**
     * Returns true when the item's validators produce no messages. An unchanged message list
     * returns at once without touching the UI. Otherwise messages that disappeared are cleared and
     * current ones shown on their component, both later on the UI event queue, creating a
     * ComponentValidator for any component that has none.
     */
    protected boolean validate(@Nullable Object newValue) {
        List<ValidationInfo> info = myPropertyItem.validate(newValue).stream()
                .map(s -> new ValidationInfo(s, myComboBox))
                .collect(Collectors.toList());
        if (myInfo.equals(info)) {
            return info.isEmpty();
        }
        // Messages present before but absent now, whose popups must be cleared.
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

    /**
     * Draws null as nothing and ordinary items as plain text, and leaves the drawing to the item
     * when the current item is an OptionsTableItem.
     */
    private class ComboBoxRenderer extends ColoredListCellRenderer<String> {

        @Override
        protected void customizeCellRenderer(@NotNull JList<? extends String> list, String value, int index, boolean
                selected, boolean hasFocus) {
            if (value == null) return;
            if (!(myPropertyItem instanceof OptionsTableItem<?>)) {
                append(value);
                return;
            }
            ((OptionsTableItem<?>) myPropertyItem).customizeCellRenderer(this, value);
        }
    }
}
