/*
 * Orders EndpointDeclaration objects ascending by their sortKey.
 */
package com.telsaria.ampsbb.settings.actuators

import java.util.Comparator

class EndpointDeclarationComparator : Comparator<EndpointDeclaration> {
    /**
     * compareValues puts a null sortKey before any non-null one.
     */
    override fun compare(a: EndpointDeclaration, b: EndpointDeclaration): Int = compareValues(a.sortKey, b.sortKey)
}
