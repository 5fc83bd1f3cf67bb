/**
 * An empty, package-private class in the default package, with nothing declared beyond its name.
 */
class Order {
}
