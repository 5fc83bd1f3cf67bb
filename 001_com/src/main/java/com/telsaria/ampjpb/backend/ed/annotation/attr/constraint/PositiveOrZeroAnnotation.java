/*
 * PositiveOrZero constraint that adds no members; it only passes this kind to the abstract
 * constraint base it inherits from.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.AbstractConstraintAnnotation;
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class PositiveOrZeroAnnotation extends AbstractConstraintAnnotation {

    public PositiveOrZeroAnnotation() {
        super(JpaConstraintAnnotation.PositiveOrZero);
    }
}
