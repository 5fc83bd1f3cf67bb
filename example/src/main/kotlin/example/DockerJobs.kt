package example

import com.intellij.openapi.fileTypes.PlainTextFileType

/**
 * Declares plugin.xml's registry keys, as the IDE does on loading a plug-in: each key reads its default value
 * unless the JVM was started with the key set (-D<key>=<value>) or a user set it.
 */
fun IdeHost.registerRegistryKeys() {
    for (declaration in declarationsOf("com.intellij.registryKey")) {
        val key = declaration.getAttribute("key")
        if (System.getProperty(key) == null) System.setProperty(key, declaration.getAttribute("defaultValue"))
    }
}

/** YAML files (compose files among them) are text, as the YAML plug-in the Docker plug-in rests on makes them in the IDE. */
fun IdeHost.registerYamlFiles() {
    for (extension in listOf("yaml", "yml")) appEnvironment.registerFileType(PlainTextFileType.INSTANCE, extension)
}
