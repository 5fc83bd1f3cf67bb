/*
 * Entity model whose deprecated constructor forwards a PsiClass to EntityPsi.
 */
package com.telsaria.ampjpb.model;

import com.intellij.psi.PsiClass;

public class BaseEntity extends EntityPsi {

    @Deprecated
    public BaseEntity(PsiClass baseMappedSuperClass) {
        super(baseMappedSuperClass);
    }
}
