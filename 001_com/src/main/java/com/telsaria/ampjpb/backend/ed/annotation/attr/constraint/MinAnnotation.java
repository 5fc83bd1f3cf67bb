/*
 * Min constraint that hands its kind to MinMaxAnnotation, the base it shares with MaxAnnotation.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class MinAnnotation extends MinMaxAnnotation {

    public MinAnnotation() {
        super(JpaConstraintAnnotation.Min);
    }
}
