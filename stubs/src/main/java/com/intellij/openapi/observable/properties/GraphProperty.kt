// Stand-in for the platform's GraphProperty: a property of a PropertyGraph.
package com.intellij.openapi.observable.properties

interface GraphProperty<T> : ObservableMutableProperty<T>
