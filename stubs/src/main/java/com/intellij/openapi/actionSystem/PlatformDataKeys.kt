// Stand-in for the platform's PlatformDataKeys.
package com.intellij.openapi.actionSystem

import com.intellij.ide.DeleteProvider

object PlatformDataKeys {
    @JvmField val DELETE_ELEMENT_PROVIDER: DataKey<DeleteProvider> = DataKey.create("deleteElementProvider")
}
