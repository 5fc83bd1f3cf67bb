/*
 * Holds PING, the constant that PingController's @RequestMapping uses as its path.
 */
package com.example.web;

public final class Paths {
    public static final String PING = "ping/";
}
