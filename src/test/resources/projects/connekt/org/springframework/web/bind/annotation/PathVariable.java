package org.springframework.web.bind.annotation;

/** The project's copy of the Spring web annotation: the host reads no build model, so libraries come as sources. */
public @interface PathVariable {
    String value() default "";
    String name() default "";
}
