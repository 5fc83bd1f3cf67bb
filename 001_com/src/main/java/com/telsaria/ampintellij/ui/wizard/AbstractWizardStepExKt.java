/*
 * Wizard step base whose final commit forwards each commit request, with its commit type, to the
 * subclass's doCommit. Subclasses therefore cannot replace commit itself and put their commit
 * logic in doCommit.
 */
package com.telsaria.ampintellij.ui.wizard;

import com.intellij.ide.wizard.AbstractWizardStepEx;
import com.intellij.ide.wizard.CommitStepException;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.Nullable;

/**
 * Wizard step that delegates {@link #commit(CommitType)} to {@link #doCommit(CommitType)}.
 */
public abstract class AbstractWizardStepExKt extends AbstractWizardStepEx {

    public AbstractWizardStepExKt(@NlsContexts.DialogTitle @Nullable String title) {
        super(title);
    }

    public AbstractWizardStepExKt() {
        // Passes a null title, which the title constructor also accepts as nullable.
        super(null);
    }

    @Override
    public final void commit(CommitType commitType) throws CommitStepException {
        doCommit(commitType);
    }

    protected abstract void doCommit(CommitType commitType) throws CommitStepException;
}
