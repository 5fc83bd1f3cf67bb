package com.telsaria.ampjpb.util;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiReferenceExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StudioAnnotationUtil {

    private StudioAnnotationUtil() {
    }

    /**
     * The name of the enum constant written for the attribute, e.g. "LAZY" for {@code fetch = FetchType.LAZY};
     * null when the attribute is not written or holds no constant reference.
     */
    @Nullable
    public static String getDeclaredEnumStringValue(@NotNull PsiAnnotation annotation, @NotNull String attributeName) {
        PsiAnnotationMemberValue value = annotation.findDeclaredAttributeValue(attributeName);
        return value instanceof PsiReferenceExpression ? ((PsiReferenceExpression) value).getReferenceName() : null;
    }
}
