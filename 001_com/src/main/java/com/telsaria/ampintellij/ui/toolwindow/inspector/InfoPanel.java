/*
 * Shows a one-line header for the selected inspector model, with the icon and title on the left
 * and the description on the right. Each update builds the presentation on a pooled thread under a
 * read action. It then applies the result on the UI thread, but only if no newer update has
 * started in the meantime. A shared counter tracks which update is the newest.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector;

import com.telsaria.ampintellij.ui.toolwindow.inspector.item.InspectorModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class InfoPanel extends JPanel {
    private final JBLabel leftLabel;
    private final JBLabel rightLabel;
    /**
     * Generation counter: each update takes the next value, and only the task holding the current
     * value may write the labels.
     */
    private final AtomicInteger updates = new AtomicInteger();

    public InfoPanel() {
        setLayout(new BorderLayout());
        setBorder(JBUI.Borders.merge(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0),
                JBUI.Borders.empty(4, 4, 3, 4), false));

        setBackground(super.getBackground());

        leftLabel = new JBLabel();
        add(leftLabel, BorderLayout.WEST);
        rightLabel = new JBLabel();
        // Disabled so the description is drawn in the dimmed disabled-text style.
        rightLabel.setEnabled(false);
        add(rightLabel, BorderLayout.EAST);
    }

    public void updateSelectedModel(@Nullable InspectorModel model) {
        int update = updates.incrementAndGet();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            InspectorModel.InfoPresentation presentation = ReadAction.compute(() -> {
                        if (model == null) {
                            return null;
                        }
                        // Any failure while building the presentation counts as no presentation,
                        // which clears all three label values.
                        try {
                            return model.getPresentation();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                );

            ApplicationManager.getApplication().invokeLater(() -> {
                // A newer update owns the labels.
                if (update != updates.get()) return;
                leftLabel.setIcon(presentation == null ? null : presentation.getIcon());
                leftLabel.setText(presentation == null ? null : presentation.getTitle());
                rightLabel.setText(presentation == null ? null : presentation.getDescription());
            });
        });
    }
}
