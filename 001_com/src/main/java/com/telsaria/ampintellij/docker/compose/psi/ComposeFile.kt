package com.telsaria.ampintellij.docker.compose.psi

import com.intellij.psi.PsiFile
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import org.yaml.snakeyaml.error.YAMLException

/**
 * A Docker Compose file: the top-level mapping of its YAML text.
 */
class ComposeFile(private val root: Map<*, *>) {
    /** Names of the services the file declares under `services`, in file order. */
    val serviceNames: List<String>
        get() = (root["services"] as? Map<*, *>)?.keys.orEmpty().map { it.toString() }
}

/**
 * The file read as a compose file, or null when its text is no YAML mapping. Call it in a read action.
 */
fun PsiFile.asComposeFile(): ComposeFile? {
    val root = try {
        Yaml(SafeConstructor(LoaderOptions())).load<Any?>(text)
    } catch (e: YAMLException) {
        return null
    }
    return (root as? Map<*, *>)?.let { ComposeFile(it) }
}
