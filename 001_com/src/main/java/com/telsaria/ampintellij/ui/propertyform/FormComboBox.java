/*
 * Combo box whose options and selection live in JGoodies binding models. The options are held in
 * an ArrayListModel, and a ComboBoxAdapter writes the selection to a value model. With the
 * four-argument constructor the selection goes into a BufferedValueModel that passes it on only
 * when triggerChannel commits. triggerCommit runs after item changes and key selections to make
 * that commit happen.
 */
package com.telsaria.ampintellij.ui.propertyform;

import com.intellij.openapi.ui.ComboBox;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FormComboBox<T> extends ComboBox<T> {
    private ArrayListModel<T> listModel;

    @Nullable
    private Runnable triggerCommit;

    public FormComboBox(List<T> options, ValueModel valueModel) {
        listModel = new ArrayListModel<>(options);
        ComboBoxAdapter<T> model = new ComboBoxAdapter<>(listModel, valueModel);
        setModel(model);
    }

    public FormComboBox(List<T> options, ValueModel valueModel, ValueModel triggerChannel, Runnable triggerCommit) {
        listModel = new ArrayListModel<>(options);
        this.triggerCommit = triggerCommit;
        BufferedValueModel bufferedModel = new BufferedValueModel(valueModel, triggerChannel);
        ComboBoxAdapter<T> model = new ComboBoxAdapter<>(listModel, bufferedModel);
        setModel(model);
        addItemListener(e -> triggerCommit.run());
    }


    @Override
    public T getSelectedItem() {
        return (T) dataModel.getSelectedItem();
    }

    public void addElement(T element) {
        // Duplicates, judged by equals, are skipped, so addAll also drops repeats within its own
        // input.
        if (!listModel.contains(element)) {
            listModel.add(element);
        }
    }

    public void addElement(int index, T element) {
        if (!listModel.contains(element)) {
            listModel.add(index, element);
        }
    }

    public void addAll(Collection<T> c) {
        c.forEach(this::addElement);
    }

    public boolean removeElement(T element) {
        return listModel.remove(element);
    }

    public void removeAllElements() {
        listModel.clear();
    }

    public boolean retainAll(Collection<T> c) {
        return listModel.retainAll(c);
    }


    public boolean containsElement(T element) {
        return listModel.contains(element);
    }

    public List<T> getElements() {
        // Returns a copy, so editing it does not change the options.
        return new ArrayList<>(listModel);
    }

    @Override
    public boolean selectWithKeyChar(char keyChar) {
        boolean selected = super.selectWithKeyChar(keyChar);
        // Without triggerCommit (the first constructor), a key selection is left to the adapter
        // alone.
        if (selected && triggerCommit != null) {
            triggerCommit.run();
        }
        return selected;
    }
}
