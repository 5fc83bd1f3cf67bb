/*
 * Models the DecimalMin constraint by handing that kind to the base it shares with
 * DecimalMaxAnnotation.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class DecimalMinAnnotation extends DecimalMinMaxAnnotation {

    public DecimalMinAnnotation() {
        super(JpaConstraintAnnotation.DecimalMin);
    }
}
