/*
 * A plain class in package shop with a single private Long id and nothing else.
 */
package shop;

public class Order {
    private Long id;
}
