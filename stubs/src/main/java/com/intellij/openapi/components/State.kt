// Stand-in for the platform's @State: the name and storage files of a persistent component's state.
package com.intellij.openapi.components

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [])
