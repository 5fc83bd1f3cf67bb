/*
 * Extends BaseAspect, narrows the inherited anyService() with within(com.example..*) in
 * serviceCall(), and advises before serviceCall() or the fully qualified anyService().
 */
package com.example.aspects;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LoggingAspect extends BaseAspect {

    @Pointcut("anyService() && within(com.example..*)")
    public void serviceCall() {
    }

    @Before("serviceCall() || com.example.aspects.BaseAspect.anyService()")
    public void logCall() {
    }
}
