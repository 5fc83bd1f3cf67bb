/*
 * Registers one reference provider for every comment element in the PSI tree, whatever its
 * language, so ReverseEngineeringCommentReferenceProvider can attach references to text inside
 * comments.
 */
package com.telsaria.ampjpb.reference;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

public class ReColumnsFromCommentReferenceContributor extends PsiReferenceContributor {

    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(PsiComment.class),
                new ReverseEngineeringCommentReferenceProvider());
    }
}
