/*
 * Max constraint that hands its kind to MinMaxAnnotation, the base it shares with MinAnnotation.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class MaxAnnotation extends MinMaxAnnotation {

    public MaxAnnotation() {
        super(JpaConstraintAnnotation.Max);
    }
}
