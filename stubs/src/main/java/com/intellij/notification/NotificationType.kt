// Stand-in for the platform's NotificationType.
package com.intellij.notification

enum class NotificationType { IDE_UPDATE, INFORMATION, WARNING, ERROR }
