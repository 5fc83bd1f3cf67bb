/*
 * An aspect whose advice names anyService() without qualifier and BaseAspect.helper() by full
 * name, without extending BaseAspect.
 */
package com.example.aspects;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class AuditAspect {

    @Before("anyService()")
    public void audit() {
    }

    @Before("com.example.aspects.BaseAspect.helper()")
    public void check() {
    }
}
