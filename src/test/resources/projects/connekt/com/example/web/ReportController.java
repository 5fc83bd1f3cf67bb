/*
 * Sets path reports and POST at class level, without @RestController; daily() adds its own path,
 * and list() is a bare @GetMapping.
 */
package com.example.web;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(path = "reports", method = RequestMethod.POST)
public class ReportController {

    @RequestMapping("daily")
    public String daily() {
        return "";
    }

    @GetMapping
    public String list() {
        return "";
    }
}
