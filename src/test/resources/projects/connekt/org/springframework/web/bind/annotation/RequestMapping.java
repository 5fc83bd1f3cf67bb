package org.springframework.web.bind.annotation;

/** The project's copy of the Spring web annotation: the host reads no build model, so libraries come as sources. */
public @interface RequestMapping {
    String[] value() default {};
    String[] path() default {};
    RequestMethod[] method() default {};
}
