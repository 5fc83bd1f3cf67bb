package org.aspectj.lang.annotation;

/** The project's copy of the AspectJ runtime's annotation: the host reads no build model, so libraries come as sources. */
public @interface Aspect {
    String value() default "";
}
