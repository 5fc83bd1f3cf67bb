/*
 * An abstract base declaring pointcut anyService() over types in com.example.service and its
 * subpackages, and an unannotated helper().
 */
package com.example.aspects;

import org.aspectj.lang.annotation.Pointcut;

public abstract class BaseAspect {

    @Pointcut("within(com.example.service..*)")
    public void anyService() {
    }

    public void helper() {
    }
}
