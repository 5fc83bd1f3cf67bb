/*
 * A REST controller under /api/ whose four handlers map GET, PUT, POST and DELETE in different
 * ways. GET uses a renamed path variable and a named parameter. PUT uses path= with a defaulted
 * parameter and a body. POST uses two paths with an explicit method. DELETE uses a path without a
 * leading slash and an id limited by \d{1,9} to one to nine digits. named() has no mapping.
 */
package com.example.web;

import org.springframework.web.bind.annotation.*;

@RestController
@RequestMapping("/api/")
public class OwnerController {

    @GetMapping("/owners/{id}")
    public Owner findOwner(@PathVariable("id") long ownerId, @RequestParam(name = "visits") Boolean withVisits) {
        return null;
    }

    @PutMapping(path = "/owners/{id}")
    public Owner updateOwner(@PathVariable Long id, @RequestParam(defaultValue = "true") boolean notify, @RequestBody Owner owner) {
        return owner;
    }

    @RequestMapping(value = {"/owners", "/people"}, method = RequestMethod.POST)
    public Owner createOwner(@RequestBody Owner owner) {
        return owner;
    }

    @DeleteMapping("owners/{id:\\d{1,9}}")
    public void deleteOwner(@PathVariable long id, @RequestParam String reason) {
    }

    Owner named(String name) {
        Owner owner = new Owner();
        owner.name = name;
        return owner;
    }
}
