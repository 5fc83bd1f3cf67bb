/*
 * Supplies a fixed, lazily built list of property sorters, each added through byPrefix with a
 * number, a dotted key prefix and a display label. The list is built on the first call to
 * getPropertySorters, and that same list is returned on every later call. Several labels repeat
 * across prefixes, and some prefixes share a number, such as 42 for both JPA prefixes and 21 for
 * every Kafka prefix.
 */
package com.telsaria.ampintellij.properties.impl

import com.telsaria.ampintellij.properties.PropertySorter
import com.telsaria.ampintellij.properties.PropertySorterProvider

class DefaultPropertySorterProvider : PropertySorterProvider {

    /**
     * by lazy defers the buildList block until first access, and its default synchronized mode
     * runs the block at most once even when several threads ask at the same time.
     */
    private val sorters by lazy {
        buildList {
            // Longer prefixes are listed before the shorter ones they begin with, so a key like
            // spring.cloud.config.server.git.uri starts with both this prefix and the next one.
            byPrefix(59, "spring.cloud.config.server", "Spring cloud config server")
            byPrefix(58, "spring.cloud.config", "Cloud Config Client")

            byPrefix(58, "server.tomcat", "Tomcat configuration")
            byPrefix(56, "server.jetty", "Jetty configuration")
            byPrefix(54, "server.undertow", "Undertow configuration")
            // The bare server prefix gets 60, which is higher than the 58, 56 and 54 given to its
            // tomcat, jetty and undertow sub-prefixes listed just above it.
            byPrefix(60, "server", "Server configuration")

            byPrefix(52, "spring.cache", "Cache configuration")
            byPrefix(50, "spring.data.web", "Spring Data Web configuration")

            // Spring JDBC settings
            byPrefix(48, "spring.datasource", "Datasource configuration")
            byPrefix(46, "spring.flyway", "Flyway configuration")
            byPrefix(44, "logging", "Logging configuration")
            byPrefix(42, "spring.jpa", "JPA configuration")
            // Shares the number 42 and the label with spring.jpa, so both key families carry the
            // same grouping values.
            byPrefix(42, "spring.data.jpa", "JPA configuration")

            byPrefix(41, "spring.data.mongodb", "MongoDB configuration")

            byPrefix(40, "spring.jackson", "Jackson configuration")

            byPrefix(38, "spring.jdbc", "JDBC configuration")

            byPrefix(36, "spring.mvc", "MVC configuration")
            byPrefix(34, "management", "Actuator configuration")
            byPrefix(32, "spring.liquibase", "Liquibase configuration")
            byPrefix(30, "spring.mail", "Mail configuration")
            byPrefix(28, "spring.jooq", "JOOQ configuration")

            byPrefix(26, "spring.task.scheduling", "Scheduler configuration")
            byPrefix(24, "spring.resources", "Spring resources configuration")
            byPrefix(22, "spring.security", "Security configuration")

            byPrefix(21, "spring.kafka", "Spring Kafka")
            byPrefix(21, "spring.cloud.stream.kafka.streams.default.producer", "Stream Kafka Default Producer")
            byPrefix(21, "spring.cloud.stream.kafka.streams.default.consumer", "Stream Kafka Default Consumer")
            byPrefix(21, "spring.cloud.stream.kafka.streams.bindings", "Stream Kafka Bindings")
            byPrefix(21, "spring.cloud.stream.kafka.default.producer", "Stream Kafka Default Producer")
            byPrefix(21, "spring.cloud.stream.kafka.default.consumer", "Stream Kafka Default Consumer")
            byPrefix(21, "spring.cloud.stream.kafka.bindings", "Stream Kafka Bindings")
            // The broad spring.cloud.stream.kafka prefix comes after its six narrower forms, and
            // all of them share the number 21 with spring.kafka.
            byPrefix(21, "spring.cloud.stream.kafka", "Spring Cloud Kafka Stream")

            byPrefix(20, "spring.servlet.multipart", "Multipart configuration")

            byPrefix(18, "spring.task.execution", "Task Executor configuration")

            byPrefix(16, "spring.messages", "Spring messages configuration")
            byPrefix(14, "spring.transaction", "Transaction configuration")
            byPrefix(12, "spring.config", "Property sources configuration")
            byPrefix(12, "spring.webflux", "WebFlux configuration")
            byPrefix(12, "spring.webflux", "WebFlux configuration")

            byPrefix(10, "spring.profiles", "Profiles")

        }
    }

    /**
     * Returns the cached instance built above, not a fresh copy, on every call.
     */
    override fun getPropertySorters(): List<PropertySorter> {
        return sorters
    }
}
