// Stand-in for the platform's IdeBundle: the IDE's own texts, here those that the plug-in asks for.
package com.intellij.ide

import java.text.MessageFormat

object IdeBundle {
    private val texts = mapOf(
        "plugins.advertiser.action.install.plugin.name" to "Install {0}",
        "plugins.advertiser.action.ignore.ultimate" to "Ignore",
        "progress.deleting" to "Deleting",
        "tab.title.html.preview" to "HTML Preview",
    )

    @JvmStatic
    fun message(key: String, vararg params: Any?): String = MessageFormat.format(texts[key] ?: error("no IDE text $key"), *params)
}
