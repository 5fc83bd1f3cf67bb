/*
 * Extension that runs a request through the factory-created executor and returns its result.
 */
package com.telsaria.ampintellij.http.request

fun <R> Request<out R>.execute(): R = (ApiExecutorFactory.create() as RequestExecutor).execute(this)
