/*
 * Empty interface that gives one kind of binary expression node its own type.
 */
package com.telsaria.jpql.ql.psi;

public interface JpqlMultiplicativeExpression extends JpqlBinaryExpression {
}
