/*
 * Shared theme-aware colors. Most reuse JBColor constants, and three are built from explicit color
 * values.
 */
package com.telsaria.ampintellij.ui;

import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;

import java.awt.Color;

public interface JpbColor {
    /**
     * A custom color is used in the light theme and DarculaColors.RED in the dark theme.
     */
    Color RED = new JBColor(new Color(0xFF6464), DarculaColors.RED);
    Color BLUE = JBColor.BLUE;
    Color WHITE = JBColor.WHITE;
    Color BLACK = JBColor.BLACK;
    Color GRAY = JBColor.GRAY;
    Color LIGHT_GRAY = JBColor.LIGHT_GRAY;
    Color DARK_GRAY = JBColor.DARK_GRAY;
    Color PINK = JBColor.PINK;
    Color ORANGE = JBColor.ORANGE;
    /**
     * YELLOW and GREEN use the same value in both themes, so they do not adapt to dark mode.
     */
    Color YELLOW = new JBColor(new Color(0x8A8A00), new Color(0x8A8A00));
    Color GREEN = new JBColor(new Color(0x629655), new Color(0x629655));
    Color MAGENTA = JBColor.MAGENTA;
    Color CYAN = JBColor.CYAN;
}
