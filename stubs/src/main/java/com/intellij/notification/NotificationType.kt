// Stand-in for the platform's NotificationType.
package com.intellij.notification

enum class NotificationType { INFORMATION, WARNING, ERROR }
