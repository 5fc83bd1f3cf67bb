/*
 * Future constraint with no members of its own; everything is inherited from the abstract
 * constraint base given the Future kind.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.AbstractConstraintAnnotation;
import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class FutureAnnotation extends AbstractConstraintAnnotation {

    public FutureAnnotation() {
        super(JpaConstraintAnnotation.Future);
    }
}
