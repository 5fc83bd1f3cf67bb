/*
 * Empty interface that gives one kind of expression node its own type.
 */
package com.telsaria.jpql.ql.psi;

public interface JpqlDatetimeFunctionExpression extends JpqlExpression{
}
