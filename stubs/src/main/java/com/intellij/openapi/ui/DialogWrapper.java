// Stand-in for the platform's DialogWrapper: a real Swing dialog with the centre panel, validation text and the action buttons; a modal show() returns once it is closed.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final String DEFAULT_ACTION = "DefaultAction";

    public enum IdeModalityType { IDE }

    /** The window of a dialog, as the platform's dialog peer gives it. */
    public interface Peer {
        Window getWindow();
    }

    protected final Action myOKAction;
    protected final Action myCancelAction;
    protected final Action myHelpAction;
    protected final Disposable myDisposable = Disposer.newDisposable("dialog");

    private final JDialog dialog;
    private final Map<Action, JButton> buttons = new HashMap<>();
    private final JLabel validationLabel = new JLabel();
    private JComponent centerPanel;
    private Timer validationTimer;
    private Dimension size;
    private int exitCode = CANCEL_EXIT_CODE;

    /**
     * Project, canBeParent and ideModalityType are ignored here, unlike the platform, which uses
     * them to pick the owner and the modality; here the owner comes only from parentComponent and
     * the dialog is always application-modal.
     */
    protected DialogWrapper(@Nullable Project project, @Nullable Component parentComponent, boolean canBeParent,
                            @NotNull IdeModalityType ideModalityType) {
        Window owner = parentComponent == null ? null
                : parentComponent instanceof Window ? (Window) parentComponent : SwingUtilities.getWindowAncestor(parentComponent);
        dialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                JComponent focused = getPreferredFocusedComponent();
                if (focused != null) focused.requestFocusInWindow();
            }
        });
        myOKAction = new DialogWrapperAction("OK") {
            @Override
            protected void doAction(ActionEvent e) {
                // Any error stops OK here and the focus stays where it is; the platform also moves
                // focus to the first error's component and lets errors marked okEnabled through.
                List<ValidationInfo> errors = doValidateAll();
                if (!errors.isEmpty()) {
                    startTrackingValidation();
                    return;
                }
                doOKAction();
            }
        };
        myOKAction.putValue(DEFAULT_ACTION, true);
        myCancelAction = new DialogWrapperAction("Cancel") {
            @Override
            protected void doAction(ActionEvent e) {
                doCancelAction();
            }
        };
        // Does nothing in this stub; the platform's help action opens the help topic that
        // getHelpId() names.
        myHelpAction = new DialogWrapperAction("Help") {
            @Override
            protected void doAction(ActionEvent e) {
            }
        };
    }

    /** An action of the dialog's buttons. */
    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(@NotNull String name) {
            super(name);
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    /** Builds the dialog: centre panel, validation text, left and right buttons. */
    protected void init() {
        centerPanel = createCenterPanel();
        JPanel root = new JPanel(new BorderLayout(0, 8));
        root.setBorder(BorderFactory.createEmptyBorder(10, 12, 8, 12));
        if (centerPanel != null) root.add(centerPanel, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        validationLabel.setForeground(new Color(0xC7, 0x22, 0x2D));
        south.add(validationLabel, BorderLayout.NORTH);
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Action action : createLeftSideActions()) left.add(createJButtonForAction(action));
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) right.add(createJButtonForAction(action));
        south.add(left, BorderLayout.WEST);
        south.add(right, BorderLayout.EAST);
        root.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(root);
        if (createCancelAction() != null) {
            dialog.getRootPane().registerKeyboardAction(e -> doCancelAction(),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    @NotNull
    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    @Nullable
    protected Action createCancelAction() {
        return myCancelAction;
    }

    protected JButton createJButtonForAction(Action action) {
        JButton button = new JButton(action);
        buttons.put(action, button);
        if (Boolean.TRUE.equals(action.getValue(DEFAULT_ACTION))) dialog.getRootPane().setDefaultButton(button);
        return button;
    }

    @Nullable
    protected JButton getButton(@NotNull Action action) {
        return buttons.get(action);
    }

    @NotNull
    protected Action getOKAction() {
        return myOKAction;
    }

    @NotNull
    protected Action getCancelAction() {
        return myCancelAction;
    }

    @Nullable
    protected String getHelpId() {
        return null;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    /** doValidate's error and the errors of the UI DSL panel's validations. */
    @NotNull
    protected List<ValidationInfo> doValidateAll() {
        List<ValidationInfo> result = new ArrayList<>();
        ValidationInfo info = doValidate();
        if (info != null) result.add(info);
        if (centerPanel instanceof DialogPanel) result.addAll(((DialogPanel) centerPanel).validateAll());
        return result;
    }

    /** Shows the current validation errors and keeps them up to date while the user edits. */
    protected void startTrackingValidation() {
        showValidation();
        if (validationTimer == null) {
            validationTimer = new Timer(300, e -> showValidation());
            validationTimer.start();
        }
    }

    private void showValidation() {
        List<ValidationInfo> errors = doValidateAll();
        // Only the first message is shown, as plain text under the panel; the platform shows each
        // error, beside its component when it has one.
        validationLabel.setText(errors.isEmpty() ? "" : errors.get(0).message);
    }

    /** Shows a message below the centre panel; null clears it. */
    protected void setErrorText(@Nullable String text) {
        validationLabel.setText(text == null ? "" : text);
    }

    /** The key the platform remembers the dialog's size under; not kept here. */
    @Nullable
    protected String getDimensionServiceKey() {
        return null;
    }

    /** Copies the fields' values into what they are bound to: the UI DSL stand-in's bindings already did, as the user typed. */
    protected void applyFields() {
    }

    protected void doOKAction() {
        if (getOKAction().isEnabled()) {
            applyFields();
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public final void close(int exitCode) {
        this.exitCode = exitCode;
        if (validationTimer != null) validationTimer.stop();
        dialog.dispose();
        Disposer.dispose(myDisposable);
    }

    public void show() {
        dialog.pack();
        if (size != null) {
            dialog.setSize(size.width > 0 ? size.width : dialog.getWidth(), Math.max(size.height, dialog.getHeight()));
        }
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    /** Shows the modal dialog; true when it was closed with OK. */
    public boolean showAndGet() {
        show();
        return exitCode == OK_EXIT_CODE;
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isModal() {
        return dialog.isModal();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void repaint() {
        dialog.repaint();
    }

    public String getTitle() {
        return dialog.getTitle();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public boolean isResizable() {
        return dialog.isResizable();
    }

    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    public boolean isUndecorated() {
        return dialog.isUndecorated();
    }

    public void setUndecorated(boolean undecorated) {
        dialog.setUndecorated(undecorated);
    }

    @NotNull
    public Dimension getSize() {
        return dialog.isDisplayable() ? dialog.getSize() : size != null ? new Dimension(size) : new Dimension();
    }

    public void setSize(int width, int height) {
        size = new Dimension(width, height);
        if (dialog.isDisplayable()) dialog.setSize(size);
    }

    public Window getWindow() {
        return dialog;
    }

    public Peer getPeer() {
        return () -> dialog;
    }

    public JRootPane getRootPane() {
        return dialog.getRootPane();
    }

    public Container getContentPane() {
        return dialog.getContentPane();
    }

    @NotNull
    public Disposable getDisposable() {
        return myDisposable;
    }
}
