/*
 * Auto-completing text field that keeps the list provider it was built with, so getProvider from
 * HasTextCompletionProvider can hand it out. Both constructors pass their arguments straight to
 * the superclass and then store that provider.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;
import com.intellij.util.textCompletion.TextCompletionProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class STextFieldWithAutoCompletion<T> extends TextFieldWithAutoCompletion<T>
        implements HasTextCompletionProvider {

    /**
     * This class reads the provider back only from this field, not from the superclass.
     */
    private final TextCompletionProvider provider;

    public STextFieldWithAutoCompletion(@Nullable Project project,
                                        @NotNull TextFieldWithAutoCompletionListProvider<T> provider,
                                        boolean showCompletionHint,
                                        @Nullable String text) {
        super(project, provider, showCompletionHint, text);
        this.provider = provider;
    }

    public STextFieldWithAutoCompletion(@Nullable Project project,
                                        @NotNull TextFieldWithAutoCompletionListProvider<T> provider,
                                        boolean showCompletionHint,
                                        boolean forbidWordCompletion,
                                        @Nullable String text) {
        // Same as the other constructor, plus the forbidWordCompletion flag passed through to the
        // superclass.
        super(project, provider, showCompletionHint, forbidWordCompletion, text);
        this.provider = provider;
    }

    @Override
    public @NotNull TextCompletionProvider getProvider() {
        return provider;
    }
}
