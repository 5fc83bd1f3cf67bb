/*
 * Empty interface that gives one kind of PSI element its own type.
 */
package com.telsaria.jpql.ql.psi;

import com.intellij.psi.PsiElement;

public interface JpqlTrimSpecification extends PsiElement {
}
