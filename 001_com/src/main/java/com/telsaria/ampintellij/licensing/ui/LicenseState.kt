/*
 * Pairs each license state with a label color and a message key. Only Active uses the success
 * color; the other three share the error color.
 */
package com.telsaria.ampintellij.licensing.ui

import com.intellij.util.ui.UIUtil
import java.awt.Color

enum class LicenseState(val color: Color, val message: String) {

    Active(UIUtil.getLabelSuccessForeground(), "license.state.active"),
    Expired(UIUtil.getErrorForeground(), "license.state.expired"),
    Banned(UIUtil.getErrorForeground(), "license.state.banned"),
    WrongType(UIUtil.getErrorForeground(), "license.state.wrongType")
}
