package com.telsaria.ampintellij.util

import com.intellij.openapi.application.NonBlockingReadAction
import com.intellij.openapi.application.ReadAction
import java.util.concurrent.Callable

/**
 * A read action on [task] that gives way to write actions; the caller decides where and when it runs.
 */
fun <T> nonBlocking(task: () -> T): NonBlockingReadAction<T> = ReadAction.nonBlocking(Callable(task))
