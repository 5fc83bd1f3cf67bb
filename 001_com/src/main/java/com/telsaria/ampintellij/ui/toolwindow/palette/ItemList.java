/*
 * Shows palette items in a list where titled separators and ordinary entries are drawn by one
 * shared renderer. Ordinary entries get tree-style selection colours, an icon, a caption, optional
 * gray text and a tooltip, while separators show only their caption as a title. A key listener
 * keeps the keyboard selection from resting on a separator by stepping past it in the arrow's
 * direction. The caption text can be swapped at any time through setItemCaptionSupplier, which
 * reaches into the same renderer instance the list paints with.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette;

import com.telsaria.ampintellij.ui.toolwindow.palette.item.Item;
import com.telsaria.ampintellij.ui.toolwindow.palette.item.TitledSeparator;
import com.telsaria.ampintellij.ui.toolwindow.palette.item.TitledSeparatorItem;
import com.intellij.openapi.util.text.Strings;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemList extends ListWithMargin<Item> {

    /**
     * Kept in a field rather than only passed to setCellRenderer so that setItemCaptionSupplier
     * can later reach its inner text renderer.
     */
    private final ItemCellRenderer itemCellRenderer = new ItemCellRenderer();

    public ItemList() {
        super();
        setCellRenderer(itemCellRenderer);
        addTitledSeparatorKeyUpDownProcessor();
    }

    /**
     * Moves the selection off a separator when up/down is released on it,
     * so that separators don't keep the focus.
     */
    private void addTitledSeparatorKeyUpDownProcessor() {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent keyEvent) {

                // Acts on the selection as it stands when the key is released; for example, with a
                // separator selected at index 2, releasing Down selects index 3, and if the
                // separator is the last row the bounds check fails and the selection stays put.
                if (getSelectedValue() instanceof TitledSeparatorItem) {

                    if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
                        int nextItemIndex = getSelectedIndex() + 1;
                        if (inBounds(nextItemIndex)) {
                            setSelectedIndex(nextItemIndex);
                        }
                    }

                    if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
                        int nextItemIndex = getSelectedIndex() - 1;
                        if (inBounds(nextItemIndex)) {
                            setSelectedIndex(nextItemIndex);
                        }
                    }
                }
            }

            // A valid row index lies in the range from 0 up to, but not including, the item count.
            private boolean inBounds(int itemIndex) {
                return 0 <= itemIndex && itemIndex < getItemsCount();
            }
        });
    }

    /**
     * The function is applied on every paint of an ordinary row; passing null falls back to each
     * item's own caption.
     */
    public void setItemCaptionSupplier(@Nullable Function<Item, String> itemCaptionSupplier) {
        itemCellRenderer.myTextRenderer.itemCaptionSupplier = itemCaptionSupplier;
    }

    @Override
    protected int getRightMarginWidth() {
        // A fixed width of 16 is handed to ListWithMargin as the right margin.
        return 16;
    }

    /**
     * One panel, one separator and one text renderer are reused for every row, so each call must
     * reset every property it depends on.
     */
    private static class ItemCellRenderer implements ListCellRenderer<Item> {

        private final JPanel myPanel;
        private final TitledSeparator myTitledSeparator;
        private final TextCellRenderer myTextRenderer;

        private ItemCellRenderer() {
            myPanel = new JPanel(new BorderLayout());
            myTitledSeparator = new TitledSeparator();
            myTextRenderer = new TextCellRenderer();
            myPanel.add(myTextRenderer, BorderLayout.CENTER);
        }

        @Override
        @NotNull
        public Component getListCellRendererComponent(@NotNull JList<? extends Item> list,
                                                      @NotNull Item item,
                                                      int index, boolean selected, boolean hasFocus) {

            // Separators bypass the selection colours, border and tooltip and return the shared
            // separator titled with the item's caption.
            if (item instanceof TitledSeparatorItem) {
                return getTitledSeparator(item);
            } else {
                // A null background when unselected lets the panel fall back to its parent's
                // background instead of keeping the previous row's selection colour.
                myPanel.setBackground(selected ? UIUtil.getTreeSelectionBackground(hasFocus) : null);
                myPanel.setForeground(UIUtil.getTreeForeground(selected, hasFocus));
                // Two-argument empty border: no vertical padding and 3 pixels on the left and
                // right.
                myPanel.setBorder(JBUI.Borders.empty(0, 3));
                myPanel.setToolTipText(item.getTooltipText());

                // Called only to configure the text renderer, which already sits in the panel's
                // centre; its return value is ignored and the panel is returned.
                myTextRenderer.getListCellRendererComponent(list, item, index, selected, hasFocus);
                return myPanel;
            }
        }

        private Component getTitledSeparator(Item item) {
            myTitledSeparator.setTitle(item.getCaption());
            return myTitledSeparator;
        }
    }

    private static class TextCellRenderer extends ColoredListCellRenderer<Item> {

        @Nullable
        private Function<Item, String> itemCaptionSupplier;

        @Override
        protected void customizeCellRenderer(@NotNull JList<? extends Item> list,
                                             @NotNull Item item,
                                             int index, boolean selected, boolean hasFocus) {

            setBackground(selected ? UIUtil.getTreeSelectionBackground(hasFocus) : null);
            mySelectionForeground = UIUtil.getTreeForeground(selected, hasFocus);
            Icon icon = item.getIcon();
            setIcon(icon);
            // A caption supplier, when set, takes precedence over the item's own caption.
            String text = itemCaptionSupplier == null ? item.getCaption() : itemCaptionSupplier.apply(item);
            append(text);


            // Null or empty gray text is skipped, so nothing extra is appended after the caption.
            String grayText = item.getGrayText();
            if (Strings.isNotEmpty(grayText)) {
                append(grayText, SimpleTextAttributes.GRAY_ATTRIBUTES);
            }
        }
    }
}
