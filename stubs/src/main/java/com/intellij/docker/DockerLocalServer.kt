// Stand-in for the Docker plug-in's connection to the local Docker engine: no engine runs here, so the compose applications it runs are read from docker-runtimes.txt in the project folder, and what it is asked to do is recorded and printed.
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.yaml.snakeyaml.Yaml
import java.nio.file.Files
import java.nio.file.Path

/**
 * docker-runtimes.txt holds one compose application a line, `<name>: <compose file> ...` with the files relative to the
 * project folder, as `docker compose -p <name> -f <file> ... up` started it; its services are those the files declare.
 */
@Service
class DockerLocalServer(project: Project) {
    /** What the engine was asked to do, in order. */
    val requests = ArrayList<String>()

    private val runtimes: MutableList<ComposeApplicationRuntime> = ArrayList()

    init {
        val dir = Path.of(project.basePath!!)
        val list = dir.resolve("docker-runtimes.txt")
        if (Files.exists(list)) for (line in Files.readAllLines(list)) {
            if (line.isBlank() || line.startsWith("#")) continue
            val name = line.substringBefore(':').trim()
            val files = line.substringAfter(':').trim().split(Regex("\\s+")).map { dir.resolve(it).toAbsolutePath().normalize() }
            val services = files.flatMap { file ->
                val root = Files.newBufferedReader(file).use { Yaml().load<Any?>(it) } as? Map<*, *>
                (root?.get("services") as? Map<*, *>)?.keys.orEmpty().map { it.toString() }
            }.distinct()
            runtimes += ComposeApplicationRuntime(name, files, services, this)
        }
    }

    /** The compose applications running now. */
    val composeRuntimes: List<ComposeApplicationRuntime> get() = runtimes.toList()

    internal fun request(text: String) {
        requests += text
        println("docker: $text")
    }

    internal fun removed(runtime: ComposeApplicationRuntime) {
        runtimes.remove(runtime)
    }

    companion object {
        fun getInstance(project: Project): DockerLocalServer = project.service()
    }
}
