package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.type;

import com.intellij.ui.SimpleColoredComponent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of an options table
 *
 * @param <T> the type of options in this row
 */
public interface OptionsTableItem<T> {

    /**
     * @return all available options for this row
     */
    LinkedHashSet<T> getOptions();

    /**
     * @return An options and represent text for its
     */
    default Map<T, String> getOptionsToPresentation() {
        // LinkedHashMap keeps the iteration order of getOptions(), so presentation entries come
        // out in the same order as the options.
        Map<T, String> result = new LinkedHashMap<>();

        for (T t : getOptions()) {
            result.put(t, calculatePresentationText(t));
        }

        return result;
    }

    /**
     * @param value An option
     * @return text, which one must see user for this option
     */
    @Nullable
    default String calculatePresentationText(@Nullable T value) {
        // A null option is shown as an empty string rather than the text "null".
        if (value == null) {
            return "";
        }
        // Enum constants use name(), so an enum's own toString() override does not change the text
        // shown.
        if (value instanceof Enum<?> enumValue) {
            return enumValue.name();
        }

        return value.toString();
    }

    /**
     * @return true if options must represent in a table cell renderer for this value
     */
    default boolean isCustomizeProcessTableRender() {
        return false;
    }

    /**
     * Customize cell renderer
     *
     * @param coloredComponent A component for render
     * @param value Value for this row
     */
    default void customizeCellRenderer(@NotNull SimpleColoredComponent coloredComponent, @NotNull String value) {
        coloredComponent.append(value);
    }

    /**
     * @return true if options must not be edited in grid manually.
     */
    default boolean isStrict() {
        return true;
    }

    /**
     * @return list cell renderer, which should be used to represent values
     */
    default ListCellRenderer<?> getRenderer() {
        return null;
    }
}
