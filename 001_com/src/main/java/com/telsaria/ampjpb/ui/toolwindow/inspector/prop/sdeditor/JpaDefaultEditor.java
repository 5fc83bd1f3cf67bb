/*
 * Inspector text editor whose only addition to TextFieldEditor is creating a new JBTextField each
 * time a component is requested.
 */
package com.telsaria.ampjpb.ui.toolwindow.inspector.prop.sdeditor;

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor.TextFieldEditor;
import com.intellij.ui.components.JBTextField;

public class JpaDefaultEditor extends TextFieldEditor<JBTextField> {

    @Override
    protected JBTextField createEditorComponent() {
        return new JBTextField();
    }
}
