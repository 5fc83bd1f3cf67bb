/*
 * Reports whether the project's DumbService is in dumb mode, when indexes are being updated.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project

fun Project.isInDumbMode() = DumbService.getInstance(this).isDumb
