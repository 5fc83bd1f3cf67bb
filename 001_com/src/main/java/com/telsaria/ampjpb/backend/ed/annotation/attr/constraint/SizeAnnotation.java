/*
 * Size constraint whose members all come from AbstractSizeAnnotation, constructed with the Size
 * kind.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class SizeAnnotation extends AbstractSizeAnnotation {

    public SizeAnnotation() {
        super(JpaConstraintAnnotation.Size);
    }
}
