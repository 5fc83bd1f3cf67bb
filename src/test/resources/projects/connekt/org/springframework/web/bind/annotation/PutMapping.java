package org.springframework.web.bind.annotation;

/** The project's copy of the Spring web annotation: the host reads no build model, so libraries come as sources. */
@RequestMapping(method = RequestMethod.PUT)
public @interface PutMapping {
    String[] value() default {};
    String[] path() default {};
}
