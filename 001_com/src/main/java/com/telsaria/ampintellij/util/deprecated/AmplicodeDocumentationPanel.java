/*
 * Documentation component that loads the generated documentation for a PSI element in the
 * background and then shows it. queueFetchDocInfo shows a fetching message at once and computes
 * the text in a non-blocking read action on the application executor. It then applies the result
 * on the UI thread and clears the navigation history. The setText, setHint and clearHistory
 * overrides only delegate to the superclass, and create builds the panel from the project's
 * DocumentationManager.
 */
package com.telsaria.ampintellij.util.deprecated;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.concurrency.AppExecutorUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AmplicodeDocumentationPanel extends DocumentationComponent {

    public AmplicodeDocumentationPanel(DocumentationManager manager) {
        super(manager);
    }

    @Override
    public void setText(@NotNull @Nls String text, @Nullable PsiElement element, @Nullable DocumentationProvider provider) {
        super.setText(text, element, provider);
    }

    @Override
    public void setHint(JBPopup hint) {
        super.setHint(hint);
    }

    @Override
   public void clearHistory() {
        super.clearHistory();
    }

    public static AmplicodeDocumentationPanel create(final Project project) {
        return new AmplicodeDocumentationPanel(
                DocumentationManager.getInstance(project)
        );
    }

    public void queueFetchDocInfo(@NotNull PsiElement element) {
        // Shown at once with no element or provider, so the panel has content while the read
        // action runs.
        setText(CodeInsightBundle.message("javadoc.fetching.progress"), null, null);
        ReadAction
                .nonBlocking(() -> {
                    // The element may be invalidated between queueing and running; returning null
                    // makes the UI callback return early.
                    if (!element.isValid()) {
                        return null;
                    }
                    DocumentationProvider provider = DocumentationManager.getProviderFromElement(element);
                    String text = provider.generateDoc(element, null);
                    // The text may be null; the provider travels with it so the UI callback can
                    // hand it to setData or setText.
                    return Pair.create(text, provider);
                })
                .finishOnUiThread(ModalityState.any(), result -> {
                    // Checked again because the element can become invalid between the background
                    // computation and the UI callback; in that case the fetching message stays.
                    if (result == null || !element.isValid()) {
                        return;
                    }

                    String text = result.getFirst();
                    DocumentationProvider provider = result.getSecond();

                    // Null or empty text shows the no-documentation message instead of blank
                    // content.
                    if (text != null && !text.isEmpty()) {
                        setData(element, text, null, null, provider);
                    } else {
                        setText(CodeInsightBundle.message("no.documentation.found"), element, provider);
                    }
                    // Runs after either branch, so the newly shown result starts with an empty
                    // history.
                    clearHistory();
                })
                .submit(AppExecutorUtil.getAppExecutorService());
    }

}
