/*
 * The body type OwnerController reads and returns, with one public name field.
 */
package com.example.web;

public class Owner {
    public String name;
}
