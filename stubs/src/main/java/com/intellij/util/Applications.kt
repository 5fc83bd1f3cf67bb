// Stand-in for the platform's `application` shorthand: the running Application.
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application
    get() = ApplicationManager.getApplication()
