// Stand-in for the platform's AnnotationHolder: collects the annotations an Annotator makes; the highlighting pass (the host) implements it.
package com.intellij.lang.annotation

interface AnnotationHolder {
    fun newAnnotation(severity: HighlightSeverity, message: String): AnnotationBuilder
}
