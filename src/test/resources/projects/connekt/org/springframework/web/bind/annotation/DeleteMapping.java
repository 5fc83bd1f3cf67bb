package org.springframework.web.bind.annotation;

/** The project's copy of the Spring web annotation: the host reads no build model, so libraries come as sources. */
@RequestMapping(method = RequestMethod.DELETE)
public @interface DeleteMapping {
    String[] value() default {};
    String[] path() default {};
}
