/*
 * Paints a button's border using the Darcula painter's round help-button shape. Under the Windows
 * 10 look and feel it paints nothing and only sets a small top margin.
 */
package com.telsaria.ampintellij.ui.dialog;

import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonPainter;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JButton;

public class CircleBorder extends DarculaButtonPainter {
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (!(c instanceof JButton)) {
            return;
        }
        JButton button = (JButton) c;

        if (UIUtil.isUnderWin10LookAndFeel()) {
            button.setMargin(JBUI.insetsTop(JBUI.scale(4)));
            return;
        }

        // The button type is set for this one paint call and cleared afterwards, so the button
        // keeps no lasting help-button style.
        button.putClientProperty("JButton.buttonType", "help");
        super.paintBorder(c, g, x, y, width, height);
        button.putClientProperty("JButton.buttonType", null);
    }
}
