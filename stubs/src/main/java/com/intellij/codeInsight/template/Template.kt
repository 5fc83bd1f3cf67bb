// Stand-in for the platform's live template: text and variable segments, each variable with its expressions (only string literals are evaluated here).
package com.intellij.codeInsight.template

import com.intellij.openapi.util.text.StringUtil

class Template {
    private class Variable(val expression: String, val defaultValueExpression: String)

    /** Text as it is, or the name of a variable (a [Variable] key) in its place. */
    private val segments = ArrayList<Pair<String, Boolean>>()
    private val variables = LinkedHashMap<String, Variable>()

    fun addTextSegment(text: String) {
        segments += text to false
    }

    fun addVariable(name: String, expression: String, defaultValueExpression: String, isAlwaysStopAt: Boolean) {
        variables[name] = Variable(expression, defaultValueExpression)
    }

    fun addVariableSegment(name: String) {
        segments += name to true
    }

    /** The text the template expands to, each variable given its expression's value, else its default value's. */
    fun expand(): String = segments.joinToString("") { (text, isVariable) ->
        if (!isVariable) text else variables[text]?.let { evaluate(it.expression.ifEmpty { it.defaultValueExpression }) } ?: ""
    }

    private fun evaluate(expression: String): String = when {
        expression.isEmpty() -> ""
        expression.length >= 2 && expression.startsWith('"') && expression.endsWith('"') ->
            StringUtil.unescapeStringCharacters(expression.substring(1, expression.length - 1))
        else -> error("the template stand-in evaluates string literals only: $expression")
    }
}
