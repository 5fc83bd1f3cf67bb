/*
 * Panel that lays out a component in one MigLayout row, followed by one ActionButton per
 * FieldAction. Buttons are kept in a map keyed by action id, which getActionButton and
 * removeActionButton use. Enabling the panel applies to the field and every mapped button, while
 * isEnabled reports only the field. updateActions refreshes each button, and through its updateUI
 * override the button's visibility follows its action's presentation.
 */
package com.telsaria.ampintellij.util.swing;

import com.telsaria.ampintellij.ui.StudioMigPanel;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.ActionButton;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.Nullable;

/**
 * Text field with button actions.
 */
public class SFieldWithActions<F extends JComponent> extends StudioMigPanel {
    // field with actions
    private F field;

    // actions
    private Map<String, ActionButton> actionButtons = new HashMap<>();

    public SFieldWithActions(final F field, FieldAction... fieldActions) {// Set layout and add text field
        // noGrid lets components flow in one row without a cell grid. hideMode(3) makes invisible
        // buttons take no space, which matters because updateUI hides buttons whose action is not
        // visible.
        super(new LC().insets("0px").fill().hideMode(3)
                .noGrid());
        this.field = field;
        // A grow priority above the MigLayout default of 100 gives extra width to the field before
        // the buttons.
        add(field, new CC().growX().growPrio(200).gap("0px").pushY()
        );

        for (FieldAction fieldAction : fieldActions) {
            addAction(fieldAction);
        }
    }

    public F getField() {
        return field;
    }

    public void addAction(FieldAction fieldAction) {
        addAction(fieldAction, false);
    }

    public void addAction(FieldAction fieldAction, boolean isLastAction) {
        // A cloned template presentation lets this button's updates change its own presentation
        // without changing the action's template.
        ActionButton actionButton = new ActionButton(
                fieldAction,
                fieldAction.getTemplatePresentation().clone(),
                "ActionField",
                getButtonMinimumSize()) {

            @Override
            public void updateUI() {
                // Runs the action's update with a synthetic event that has no input event before
                // the button is redrawn, then copies the resulting visibility onto the button.
                AnActionEvent event = AnActionEvent.createFromInputEvent(null, "SFieldWithAction",
                        myPresentation, getDataContext(), false, true);
                ActionUtil.performDumbAwareUpdate(myAction, event, false);

                setVisible(myPresentation.isVisible());

                super.updateUI();
            }
        };

        // Buttons get 2px on each side; the last action gets a 10px trailing gap instead.
        CC btnConstraints = new CC().gapX("2px", "2px");
        if (isLastAction) {
            btnConstraints = new CC().gapX("2px", "10px");
        }

        add(actionButton, btnConstraints);

        // A duplicate id overwrites the entry, so the older button stays on the panel but can no
        // longer be reached through this map.
        actionButtons.put(fieldAction.getId(), actionButton);
    }

    protected Dimension getButtonMinimumSize() {
        return ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE;
    }

    @Nullable
    public ActionButton getActionButton(String id) {
        return actionButtons.get(id);
    }

    public void removeActionButton(String id) {
        ActionButton actionButton = actionButtons.get(id);
        if (actionButton != null) {
            remove(actionButton);
            actionButtons.remove(id);
        }
    }

    public static abstract class FieldAction extends AnAction {
        private String id;

        public FieldAction(String id, String description, Icon icon) {
            // The description serves as both the action's text and its description.
            super(description, description, icon);

            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so only the field and the mapped buttons change state.
        field.setEnabled(enabled);
        actionButtons.values().forEach(actionButton -> actionButton.setEnabled(enabled));
    }

    @Override
    public boolean isEnabled() {
        // Reflects the field alone, which matches setEnabled setting the field directly.
        return field.isEnabled();
    }

    public void updateActions() {
        for (ActionButton value : actionButtons.values()) {
            value.updateUI();
        }
    }
}
