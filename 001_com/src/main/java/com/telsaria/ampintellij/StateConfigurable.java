/*
 * Base for settings pages that track edits with one dirty flag. The shared listeners set the flag
 * on any UI edit, and isModified reports it. apply validates the form and writes it into the state
 * returned by getState, while reset reads that state back into the form. Both apply and reset
 * clear the flag afterwards.
 */
package com.telsaria.ampintellij;

import com.telsaria.ampintellij.settings.SettingsConfigurableListenerKt;
import com.telsaria.ampintellij.ui.DocumentAdapter;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ContextHelpLabel;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simplify implementation of {@link Configurable}: isModified - apply - reset
 */
public abstract class StateConfigurable<State> implements Configurable {

    /**
     * Attach these to buttons, text documents and change-firing components. Each one only sets
     * isModified to true; nothing but apply or reset sets it back to false.
     */
    protected final ActionListener modifyListener;
    protected final DocumentListener documentListener;
    protected final ChangeListener changeListener;

    protected boolean isModified = false;

    @Nullable
    private final Project project;

    public StateConfigurable(@Nullable Project project) {
        this.project = project;
        modifyListener = e -> isModified = true;
        // The cast turns the lambda into a full DocumentListener, so insert, remove and attribute
        // changes all mark the page modified.
        documentListener = (DocumentAdapter) e -> isModified = true;
        changeListener = e -> isModified = true;
    }

    @Nullable
    protected abstract State getState();

    protected void validate() throws ConfigurationException {
    }

    protected abstract void saveToState(@NotNull State state);

    protected abstract void loadFromState(@NotNull State state);

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public void apply() throws ConfigurationException {
        // Listeners hear about the apply before validation runs. If validate throws, they have
        // still been notified, nothing is saved and the flag stays set.
        SettingsConfigurableListenerKt.fireApplied(this, project);
        validate();
        State state = getState();
        // When getState returns null, the form is not written, yet the flag is still cleared
        // below.
        if (state != null) {
            saveToState(state);
        }
        isModified = false;
    }

    @Override
    public void reset() {
        State state = getState();
        if (state != null) {
            loadFromState(state);
        }
        // The flag is cleared after loading because filling components that carry the listeners
        // can fire them and would otherwise leave the page marked modified.
        isModified = false;
    }

    protected JComponent wrapToTemplateHelpPanel(JComponent field, String... propertyNames) {
        BorderLayoutPanel panel = new BorderLayoutPanel(10, 4);
        if (propertyNames.length > 0) {
            panel.addToCenter(field);

            // For example, names "a" and "b" give "Pass <code>a, b</code> properties", and the
            // example in the help uses only the first name, "a".
            String names = StreamEx.of(propertyNames).joining(", ");
            panel.addToRight(ContextHelpLabel.create("Velocity template. Pass <code>" + names + "</code> " +
                    (propertyNames.length == 1 ? "property" : "properties") + ".<br>" +
                    "The property contains the following methods:<ul>" +
                    "<li>toUpperCase</li>" +
                    "<li>toLowerCase</li>" +
                    "<li>capitalize</li>" +
                    "<li>decapitalize</li>" +
                    "<li>underscore</li>" +
                    "</ul>" +
                    "Example: <code>${" + propertyNames[0] + ".underscore().toLowerCase()}</code>"));
        }
        panel.setMaximumSize(new Dimension(200, 100));
        panel.setPreferredSize(new Dimension(200, 30));
        return panel;
    }
}
