/*
 * A class without @RestController whose ping() mapping takes its path from the constant
 * Paths.PING.
 */
package com.example.web;

import org.springframework.web.bind.annotation.RequestMapping;

public class PingController {

    @RequestMapping(Paths.PING)
    public String ping() {
        return "pong";
    }
}
