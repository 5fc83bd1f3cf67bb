// Stand-in for the platform's LicensingFacade: the IDE's own licence data; this IDE stand-in is licensed to nobody.
package com.intellij.ui

class LicensingFacade private constructor() {
    @JvmField
    var licensedTo: String? = null

    companion object {
        private val instance = LicensingFacade()

        @JvmStatic
        fun getInstance(): LicensingFacade? = instance
    }
}
