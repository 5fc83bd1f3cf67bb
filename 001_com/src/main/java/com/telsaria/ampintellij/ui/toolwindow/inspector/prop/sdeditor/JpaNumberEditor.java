/*
 * Text-field editor that turns the committed text into the configured numeric type, replacing
 * TextFieldEditor's plain string commit.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.ui.components.JBTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaNumberEditor extends TextFieldEditor<JBTextField> {
    private final NumberType type;

    public JpaNumberEditor(@NotNull NumberType type) {
        super();
        this.type = type;
    }

    @Override
    protected JBTextField createEditorComponent() {
        return new JBTextField();
    }

    @Override
    protected boolean commitValue(@Nullable Object newValue) {
        // Validators see the raw text before parsing, so a rejected value never reaches the
        // parser.
        if (validate(newValue)) {
            String stringValue = newValue != null ? newValue.toString() : null;
            // Non-blank text must parse as a whole: with INTEGER, "42" stores 42, while "4.2" or
            // "3000000000" throws and refuses the commit.
            if (StringUtils.isNotBlank(stringValue)) {
                try {
                    switch (type) {
                        case INTEGER:
                            myValue = Integer.parseInt(stringValue);
                            break;
                        case LONG:
                            myValue = Long.parseLong(stringValue);
                            break;
                        case FLOAT:
                            myValue = Float.parseFloat(stringValue);
                            break;
                        case DOUBLE:
                            myValue = Double.parseDouble(stringValue);
                            break;
                        default:
                            return false;
                    }
                } catch (NumberFormatException ignored) {
                    // Text that does not parse refuses the commit, so the editor stays open.
                    return false;
                }
            } else {
                // Blank or null text stores the item's default value, which is null unless the
                // item overrides getDefaultValue.
                myValue = myPropertyItem.getDefaultValue();
            }
            // Marks the commit so the no-argument stopEditing does not commit the text a second
            // time.
            isCommitted = true;
            return true;
        }
        return false;
    }

    public enum NumberType {
        INTEGER, LONG, FLOAT, DOUBLE
    }
}
