/*
 * Email constraint built on the pattern base class, which receives the Email kind.
 */
package com.telsaria.ampjpb.backend.ed.annotation.attr.constraint;

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaConstraintAnnotation;

public class EmailAnnotation extends PatternAnnotation {

    public EmailAnnotation() {
        super(JpaConstraintAnnotation.Email);
    }
}
