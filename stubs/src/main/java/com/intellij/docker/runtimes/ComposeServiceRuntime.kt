// Stand-in for the Docker plug-in's runtime of one service of a running compose application.
package com.intellij.docker.runtimes

class ComposeServiceRuntime internal constructor(val serviceName: String, private val application: ComposeApplicationRuntime) {
    fun deleteService(force: Boolean, removeVolumes: Boolean) = application.delete(this, force, removeVolumes)
}
