/*
 * Turns each column name listed in a comment inside a class into a soft reference to a non-static
 * field of that class. getReferencesByElement scans the comment text with COLUMN_LIST and splits
 * each matched list with COLUMN, so that each bare name gets its own ColumnReference. Nothing is
 * looked up at that point: a reference finds its field only when resolve is called, which walks
 * the class's fields and asks mapsColumn about each.
 */
package com.telsaria.ampjpb.reference;

import com.telsaria.ampjpb.backend.ed.annotation.JpaFqnKt;
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaAttributeAnnotation;
import com.telsaria.ampjpb.util.PsiElementUtilsKt;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References from the column list a comment in an entity class names, as reverse engineering leaves it about
 * columns it did not map ({@code columns: first_name, last_name}, names may be quoted): each column name refers
 * to the class's attribute mapped to that column, by its {@code @Column}/{@code @JoinColumn} name, else by its
 * field name or that name in snake case. A name no attribute maps stays unresolved, without an error.
 */
public class ReverseEngineeringCommentReferenceProvider extends PsiReferenceProvider {

    /**
     * Group 1 holds the comma-separated names after "column" or "columns", an optional ':' or '='
     * and an optional '(' or '{', with case ignored; e.g. in "Columns: \"a\", b" group 1 is
     * "\"a\", b".
     */
    private static final Pattern COLUMN_LIST = Pattern.compile("(?i)\\bcolumns?\\s*[:=]?\\s*[({]?\\s*(\"?[\\w$]+\"?(?:\\s*,\\s*\"?[\\w$]+\"?)*)");
    /**
     * Applied only inside group 1, so quotes, commas and spaces are skipped and only the bare
     * names become references.
     */
    private static final Pattern COLUMN = Pattern.compile("[\\w$]+");

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class);
        // Elements that are not comments, and comments outside any class, get no references, since
        // there is no class to resolve against.
        if (!(element instanceof PsiComment) || psiClass == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        List<PsiReference> references = new ArrayList<>();
        Matcher list = COLUMN_LIST.matcher(element.getText());
        while (list.find()) {
            Matcher column = COLUMN.matcher(list.group(1));
            while (column.find()) {
                // COLUMN's offsets count from the start of group 1, so list.start(1) shifts them
                // into the comment's text; e.g. group 1 at 9 and a name at 0..10 give the range
                // 9..19.
                TextRange range = new TextRange(list.start(1) + column.start(), list.start(1) + column.end());
                references.add(new ColumnReference((PsiComment) element, range, psiClass, column.group()));
            }
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }

    private static final class ColumnReference extends PsiReferenceBase<PsiComment> {
        private final PsiClass psiClass;
        private final String column;

        ColumnReference(PsiComment comment, TextRange range, PsiClass psiClass, String column) {
            // The true flag makes the reference soft, so a name that resolves to nothing is not
            // reported.
            super(comment, range, true);
            this.psiClass = psiClass;
            this.column = column;
        }

        @Override
        public @Nullable PsiElement resolve() {
            // getAllFields includes inherited fields, and the first non-static field that maps the
            // column is returned.
            for (PsiField field : psiClass.getAllFields()) {
                if (!field.hasModifierProperty(PsiModifier.STATIC) && mapsColumn(field)) {
                    return field;
                }
            }
            return null;
        }

        private boolean mapsColumn(PsiField field) {
            // A name written on @Column, or failing that on @JoinColumn, decides alone: once one
            // is found the field-name fallback below is not tried.
            for (JpaAttributeAnnotation kind : new JpaAttributeAnnotation[]{JpaAttributeAnnotation.Column, JpaAttributeAnnotation.JoinColumn}) {
                PsiAnnotation annotation = field.getAnnotation(JpaFqnKt.getJpaFqn(field.getProject(), PsiElementUtilsKt.module(field), kind));
                PsiElement name = annotation == null ? null : annotation.findDeclaredAttributeValue("name");
                if (name != null) {
                    // The attribute's source text is compared with its quotes removed and case
                    // ignored, e.g. name = "First_Name" matches first_name.
                    return column.equalsIgnoreCase(name.getText().replace("\"", ""));
                }
            }
            // Puts an underscore between a lower-case letter or digit and the capital after it,
            // e.g. firstName becomes first_Name, which the case-blind comparison then matches
            // against first_name.
            String snakeCase = field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2");
            return column.equalsIgnoreCase(field.getName()) || column.equalsIgnoreCase(snakeCase);
        }
    }
}
