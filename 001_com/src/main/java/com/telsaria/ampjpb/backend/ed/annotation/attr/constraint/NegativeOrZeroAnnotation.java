/*
 * NegativeOrZero constraint that adds no members; it only passes this kind to the abstract
 * constraint base it inherits from.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.AbstractConstraintAnnotation;
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class NegativeOrZeroAnnotation extends AbstractConstraintAnnotation {

    public NegativeOrZeroAnnotation() {
        super(JpaConstraintAnnotation.NegativeOrZero);
    }
}
