/*
 * Base for palette entries, each holding a fixed category, an icon, an optional module and a
 * description. Items sort by the position of their category in a fixed list and then by caption,
 * through one comparator that compareTo also uses. Subclasses supply the caption and what happens
 * when the entry is used on a file. The tooltip is built from the caption and description only
 * when the description has text.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item;

import com.telsaria.ampintellij.licensing.su.PremPlace;
import com.telsaria.ampintellij.msg.ToolWindowResourceBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Item implements Comparable<Item> {

    public static final String ATTRIBUTES_CATEGORY = ToolWindowResourceBundle.message("Palette.category.attributes");
    private static final String LIFECYCLE_CALLBACKS = ToolWindowResourceBundle.message("Palette.category.lifecycleCallbacks");
    private static final String INDEXES_CATEGORY = ToolWindowResourceBundle.message("Palette.category.indexes");
    private static final String NAMED_GRAPHS_CATEGORY = ToolWindowResourceBundle.message("Palette.category.namedGraphs");
    private static final String NAMED_QUERY_CATEGORY = ToolWindowResourceBundle.message("Palette.category.namedQuery");
    private static final String REVERSE_ENGINEERING = ToolWindowResourceBundle.message("Palette.category.reverseEngineering");

    public static final String AUDIT_CATEGORY = "Audit";


    private static final String REPOSITORY_METHOD = ToolWindowResourceBundle.message("Palette.category.method");
    private static final String REPOSITORY_QUERY = ToolWindowResourceBundle.message("Palette.category.query");



    private static final String LIQUIBASE_CREATE = "Create";
    private static final String LIQUIBASE_ADD = "Add";
    private static final String LIQUIBASE_DROP = "Drop";
    private static final String LIQUIBASE_RENAME = "Rename";

    private static final String OTHER_CATEGORY = "Other";
    private static final String UTILITIES_CATEGORY = "Utilities";

    /**
     * The order of this list is the order of the palette groups, because getCategoryOrder returns
     * an entry's index in it.
     */
    private static final List<String> CATEGORIES_ORDER = Arrays.asList(
            ATTRIBUTES_CATEGORY, LIFECYCLE_CALLBACKS, INDEXES_CATEGORY, NAMED_GRAPHS_CATEGORY, NAMED_QUERY_CATEGORY,
            REVERSE_ENGINEERING,
            REPOSITORY_METHOD,
            REPOSITORY_QUERY,
            LIQUIBASE_CREATE, LIQUIBASE_ADD, LIQUIBASE_DROP,
            LIQUIBASE_RENAME,
            OTHER_CATEGORY,
            UTILITIES_CATEGORY,
            AUDIT_CATEGORY
    );

    /**
     * Attributes has index 0 and Other has index 12, so an Attributes item sorts first; any
     * category missing from the list gets Integer.MAX_VALUE and goes last, with ties broken by
     * caption.
     */
    public static final Comparator<Item> comparator = Comparator.comparing(Item::getCategoryOrder).thenComparing(Item::getCaption);

    /**
     * Final and set only in the constructors, so an item's category and sort position never
     * change.
     */
    public final String category;

    public Icon icon;
    private Module module;
    private String description;

    public Item(String category) {
        this.category = category;
    }

    public Item(String category, Icon icon) {
        this(category);
        this.icon = icon;
    }

    @NotNull
    public String getCategory() {
        return category;
    }

    /**
     * Returned boxed so it can feed Comparator.comparing directly.
     */
    public Integer getCategoryOrder() {
        int categoryIdx = CATEGORIES_ORDER.indexOf(getCategory());
        return categoryIdx < 0 ? Integer.MAX_VALUE : categoryIdx;
    }

    public String getCaptionWithCategory() {
        // For example, category "Create" with caption "Table" gives "Create Table", while an item
        // in "Other" shows just its caption.
        return OTHER_CATEGORY.equals(category) ? getCaption() : category + " " + getCaption();
    }

    public abstract String getCaption();


    public boolean skipLicenseCheck() {
        return false;
    }

    @Nullable
    public String getGrayText() {
        return null;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public String getTooltipText() {
        // A null or whitespace-only description gives no tooltip; otherwise the caption is bolded,
        // followed by a line break and the description.
        if(StringUtils.isNotBlank(description)) {
            return String.format(
                    "<b>%s</b>: <br/>%s",
                    getCaption(), getDescription());
        }
        return null;
    }

    @Override
    public int compareTo(@NotNull Item o) {
        // Delegating to the shared comparator keeps natural ordering and explicit sorting with the
        // comparator in agreement.
        return comparator.compare(this, o);
    }

    @Nullable
    public String getHelpId() {
        return null;
    }


    /**
     * The boolean tells the implementation whether to insert at the caret position of the given
     * file.
     */
    public abstract void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition);

    public PremPlace getPremPlace() {
        return PremPlace.OTHER;
    }

    /**
     * Shows a fixed informational dialog with no icon.
     */
    public static void showNotImplementedDialog(@NotNull Project project) {
        Messages.showMessageDialog(project,
                "This feature hasn't been implemented yet. We plan to implement it in future updates.",
                "Coming Soon",
                null);
    }


}
