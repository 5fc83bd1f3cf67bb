/*
 * Contract for turning a list of parameter initializers into a single generated expression string,
 * which may be null.
 */
package com.telsaria.ampsbb.delegate

import com.telsaria.ampsbb.delegate.steps.methodgenerator.BaseUastDelegateMethodGenerator.ParamInitializer

interface ParameterInitializedExpressionGenerator {

    fun generate(paramInitializers: List<ParamInitializer>): String?
}
