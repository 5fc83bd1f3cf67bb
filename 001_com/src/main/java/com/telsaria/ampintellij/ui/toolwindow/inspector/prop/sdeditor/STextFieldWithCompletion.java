/*
 * Completion text field that starts empty, forwards showHint with otherwise fixed superclass
 * flags, and keeps its provider so getProvider can return it.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.openapi.project.Project;
import com.intellij.util.textCompletion.TextCompletionProvider;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import org.jetbrains.annotations.NotNull;

public class STextFieldWithCompletion extends TextFieldWithCompletion
        implements HasTextCompletionProvider {

    private final TextCompletionProvider provider;

    public STextFieldWithCompletion(@NotNull Project project,
                                    @NotNull TextCompletionProvider provider,
                                    boolean showHint) {
        // The empty string is the initial text; the three booleans before showHint are the same
        // for every instance.
        super(project, provider, "", true, true, false, showHint);
        this.provider = provider;
    }

    @Override
    public @NotNull TextCompletionProvider getProvider() {
        return provider;
    }
}
