/*
 * A plain class in com.example.service, the package that BaseAspect.anyService() matches within.
 */
package com.example.service;

public class OrderService {
    public void placeOrder(String item) {
    }
}
