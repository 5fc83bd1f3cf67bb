// Stand-in for the platform's AnnotationBuilder: one annotation being built, recorded by create().
package com.intellij.lang.annotation

import com.intellij.openapi.util.TextRange

interface AnnotationBuilder {
    fun range(range: TextRange): AnnotationBuilder

    fun create()
}
