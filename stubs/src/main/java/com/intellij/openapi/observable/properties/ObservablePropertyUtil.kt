// Stand-in for the platform's whenPropertyChanged: a listener of a property's changes.
package com.intellij.openapi.observable.properties

fun <T> ObservableProperty<T>.whenPropertyChanged(listener: (T) -> Unit) = afterChange(listener)
