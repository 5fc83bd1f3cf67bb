package com.example.web;

import org.springframework.web.bind.annotation.RequestMapping;

public class PingController {

    @RequestMapping("ping/")
    public String ping() {
        return "pong";
    }
}
