/*
 * Models the DecimalMax constraint by passing that kind to the decimal min/max base class.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class DecimalMaxAnnotation extends DecimalMinMaxAnnotation {

    public DecimalMaxAnnotation() {
        super(JpaConstraintAnnotation.DecimalMax);
    }
}
