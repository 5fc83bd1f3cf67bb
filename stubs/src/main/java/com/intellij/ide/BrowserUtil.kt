// Stand-in for the platform's BrowserUtil: there is no browser here, so the address to open is printed.
package com.intellij.ide

object BrowserUtil {
    @JvmStatic
    fun browse(url: String) = println("browse $url")
}
