/*
 * The infix x builds dimensions step by step: 2 x 3 x 4 gives Dimension3D(2, 3, 4).
 */
package com.telsaria.ampintellij.util.swing

infix fun Int.x(other: Int): Dimension2D = Dimension2D(this, other)
infix fun Dimension2D.x(other: Int): Dimension3D = Dimension3D(this.width, this.height, other)
infix fun Dimension3D.x(other: Int): Dimension4D = Dimension4D(this.width, this.height, this.length, other)
