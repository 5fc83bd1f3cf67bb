package com.telsaria.ampintellij.licensing.um

import com.intellij.openapi.diagnostic.Logger

/**
 * The log of licence conflicts between computers.
 */
internal val secretLogger: Logger = Logger.getInstance("#com.telsaria.ampintellij.licensing.um.conflicts")
