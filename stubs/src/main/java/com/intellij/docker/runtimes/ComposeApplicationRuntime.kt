// Stand-in for the Docker plug-in's runtime of a running compose application: downing it or its services asks the local engine stand-in, which records it.
package com.intellij.docker.runtimes

import com.intellij.docker.DockerLocalServer
import java.nio.file.Path

class ComposeApplicationRuntime internal constructor(
    val name: String,
    /** The compose files the application was started from, absolute. */
    val composeFiles: List<Path>,
    serviceNames: List<String>,
    private val server: DockerLocalServer,
) {
    private val services = serviceNames.mapTo(ArrayList()) { ComposeServiceRuntime(it, this) }

    fun getServiceRuntimes(): List<ComposeServiceRuntime> = services.toList()

    /** `docker compose down`: all services of the application stop and are removed, and so is the application. */
    fun down() {
        server.request("down $name")
        services.clear()
        server.removed(this)
    }

    internal fun delete(service: ComposeServiceRuntime, force: Boolean, removeVolumes: Boolean) {
        server.request("delete service ${service.serviceName} of $name (force=$force, volumes=$removeVolumes)")
        services.remove(service)
    }
}
