/*
 * Base dialog for a project that adds an optional Ctrl+Enter (and Cmd+Enter on Mac) confirm
 * shortcut, a gear button that opens a settings page, validation that can keep the dialog open,
 * and a notification when it is shown. Subclasses set isCtrlEnterCommitShortcut before init()
 * runs. They override getConfigurableName to get the gear button, which is read when the left-side
 * buttons are built. doOKAction calls the commit() hook and then closes with OK_EXIT_CODE while
 * the OK action is enabled. show() is final, so every display runs beforeShow(), then the platform
 * show, then publishes onWasShown with the project.
 */
package com.telsaria.ampintellij.ui.dialog;

import com.telsaria.ampintellij.msg.MainResourceBundle;
import com.telsaria.ampintellij.ui.SSwingUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogEarthquakeShaker;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ButtonUI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HDialogWrapper extends DialogWrapper {
    @NotNull
    protected final Project project;

    /**
     * Read only in init() and getPreferredFocusedComponent(), so it must be set before init() is
     * called to take effect.
     */
    protected boolean isCtrlEnterCommitShortcut = false;

    protected HDialogWrapper(@NotNull Project project) {
        this(project, true);
    }

    protected HDialogWrapper(@NotNull Project project, boolean canBeParent) {
        this(project, canBeParent, IdeModalityType.IDE);
    }

    protected HDialogWrapper(@NotNull Project project, boolean canBeParent, @NotNull IdeModalityType ideModalityType) {
        this(project, null, canBeParent, ideModalityType);
    }

    public HDialogWrapper(@NotNull Project project, @Nullable Component parentComponent, boolean canBeParent) {
        this(project, parentComponent, canBeParent, IdeModalityType.IDE);
    }

    public HDialogWrapper(@NotNull Project project, @Nullable Component parentComponent, boolean canBeParent, @NotNull IdeModalityType ideModalityType) {
        super(project, parentComponent, canBeParent, ideModalityType);
        this.project = project;
    }

    @Override
    protected void init() {
        super.init();
        // The help button is enabled only when a subclass supplies a help id.
        this.myHelpAction.setEnabled(getHelpId() != null);

        if (isCtrlEnterCommitShortcut) {
            JRootPane rootPane = getRootPane();

            // Clearing the default button stops a plain Enter from confirming, so only the
            // modified shortcuts registered below confirm the dialog.
            rootPane.setDefaultButton(null);

            if (SystemInfo.isMac) {
                // For Cmd+Enter on Mac, clicking the real OK button keeps its enabled state and
                // listeners in play. doOKAction is the fallback when no OK button exists.
                rootPane.registerKeyboardAction(e -> {
                    Action okAction = getOKAction();
                    JButton okButton = getButton(okAction);
                    if (okButton == null) {
                        doOKAction();
                    } else {
                        okButton.doClick();
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.META_DOWN_MASK),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }

            // Ctrl+Enter is registered on every platform, Mac included, and works while focus is
            // anywhere inside the dialog.
            rootPane.registerKeyboardAction(e -> {
                        Action okAction = getOKAction();
                        JButton okButton = getButton(okAction);
                        if (okButton == null) {
                            doOKAction();
                        } else {
                            okButton.doClick();
                        }
                    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK),
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // In shortcut mode the OK button takes the initial focus. Without an OK button the
        // platform's choice is kept.
        if (isCtrlEnterCommitShortcut) {
            JButton okBtn = getButton(getOKAction());
            if (okBtn != null) {
                return okBtn;
            }
        }
        return super.getPreferredFocusedComponent();
    }

    @Override
    @NotNull
    protected Action[] createLeftSideActions() {
        // A non-null configurable name replaces the platform's left-side actions with the single
        // gear action.
        return (getConfigurableName() == null ?
                super.createLeftSideActions() : new Action[]{new ConfigureAction()});
    }

    public void setWidth(int width) {
        setSize(width, getSize().height);
    }

    public void setHeight(int height) {
        setSize(getSize().width, height);
    }

    /**
     * Limited to modal dialogs because show() blocks until a modal dialog closes, so the exit code
     * read afterwards is final. A non-modal call fails before anything is shown.
     */
    public int showAndGetExitCode() {
        if (!isModal()) {
            throw new IllegalStateException("The showAndGetExitCode() method is for modal dialogs only");
        }
        show();
        return getExitCode();
    }

    /**
     * Button action that closes the dialog with its own exit code. With isStartValidate set, it
     * closes only if revalidateDialog finds no errors.
     */
    public class SimpleAction extends DialogWrapper.DialogWrapperAction {
        private final int exitCode;
        protected boolean isStartValidate = false;

        public SimpleAction(String name, int exitCode) {
            super(name);
            this.exitCode = exitCode;
        }

        public SimpleAction(@NotNull String name, int exitCode, boolean isStartValidate) {
            this(name, exitCode);
            this.isStartValidate = isStartValidate;
        }

        public int getExitCode() {
            return exitCode;
        }

        protected void doAction(ActionEvent e) {
            if (isStartValidate) {
                // revalidateDialog returns true when there are errors, so the dialog stays open.
                if (revalidateDialog(true)) {
                    return;
                }
            }
            close(exitCode);
        }
    }

    /**
     * Returns true when doValidateAll reports at least one problem. Focus moves to the first
     * problem's component if it is visible, the window shakes when asked, and validation tracking
     * is started. Returns false, changing nothing, when everything is valid.
     */
    protected boolean revalidateDialog(boolean withShake) {
        List<ValidationInfo> infoList = doValidateAll();
        if (!infoList.isEmpty()) {
            ValidationInfo info = infoList.get(0);
            if (info.component != null && info.component.isVisible()) {
                IdeFocusManager.getInstance(null).requestFocus(info.component, true);
            }
            if (withShake) {
                DialogEarthquakeShaker.shake(getPeer().getWindow());
            }
            startTrackingValidation();
            return true;
        }
        return false;
    }

    @Override
    protected JButton createJButtonForAction(Action action) {
        JButton button = super.createJButtonForAction(action);

        // Turns the configure action's button into a small round gear. Its label moves to the
        // tooltip, and the size is fixed at 28x30 scaled pixels so the layout cannot stretch it.
        if (action instanceof ConfigureAction) {
            if (!UIUtil.isUnderWin10LookAndFeel()) {
                // The custom UI is skipped under Windows 10, where CircleBorder also draws
                // nothing.
                button.setUI((ButtonUI) ConfigureButtonUI.createUI());
            }

            String text = button.getText();

            button.setToolTipText(text);
            button.setText(null);
            button.setIcon(AllIcons.General.GearPlain);
            button.setOpaque(false);
            button.setContentAreaFilled(false);
            button.setBorderPainted(true);
            button.setBorder(new CircleBorder());

            Dimension dimension = new Dimension(JBUI.scale(28), JBUI.scale(30));
            button.setMinimumSize(dimension);
            button.setMaximumSize(dimension);
            button.setPreferredSize(dimension);
        }

        return button;
    }

    private class ConfigureAction extends AbstractAction {
        public ConfigureAction() {
            super(MainResourceBundle.message("open.settings"), null);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The name is read again at click time, and if it is null by then no settings dialog
            // opens.
            String configurableName = getConfigurableName();
            if (configurableName != null) {
                ShowSettingsUtil.getInstance().showSettingsDialog(project, configurableName);
            }
        }
    }

    /**
     * Subclasses return a settings page name to get the gear button; null keeps the default left
     * actions.
     */
    @Nullable
    protected String getConfigurableName() {
        return null;
    }

    protected void doOKAction() {
        // A disabled OK action makes the call do nothing, so keyboard shortcuts cannot confirm
        // past it. commit() runs before close.
        if (getOKAction().isEnabled()) {
            commit();
            close(OK_EXIT_CODE);
        }
    }

    /**
     * Hook for subclasses to store the dialog's input. doOKAction calls it just before closing
     * with OK_EXIT_CODE.
     */
    protected void commit() {
    }

    /**
     * Subtracts extraHeight from the current height on a later pass of the event queue; for
     * example, 400 high with extraHeight 50 becomes 350, and a negative value grows the dialog.
     * The task is dropped if the dialog is no longer showing by then.
     */
    protected void changeDialogHeight(int extraHeight) {
        ApplicationManager.getApplication().invokeLater(() -> {
                    Dimension dialogSize = getSize();
                    setSize(dialogSize.width, dialogSize.height - extraHeight);
                    repaint();
                }, ModalityState.current(),
                o -> !isShowing()
        );
    }

    public void updateSizeDialog() {
        Window window = getWindow();
        SSwingUtil.packWindowHeight(window);
    }

    /**
     * For a modal dialog super.show() returns only once it closes, so onWasShown is published at
     * that point.
     */
    @Override
    public final void show() {
        beforeShow();
        super.show();
        HDialogWrapperListener.syncPublisher().onWasShown(this, project);
    }

    protected void beforeShow() {
    }
}
