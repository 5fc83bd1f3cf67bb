/*
 * Supplies a live-template variable with a default text and, when there are several candidates, a
 * lookup list showing each item's value by toString. Choosing an item either overwrites the
 * current variable's text with the item's expression or, when the item has an init callback,
 * rewrites the running template. In that case the chosen expression and its variables replace the
 * current variable, the later variables are kept, and the template is restarted.
 */
package com.telsaria.ampintellij.ui.lookup

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.lookup.LookupFocusDegree
import com.intellij.codeInsight.template.Expression
import com.intellij.codeInsight.template.ExpressionContext
import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.TextResult
import com.intellij.codeInsight.template.impl.TemplateManagerImpl
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageEditorUtil
import kotlin.text.substringAfter

class ChooseValueExpression<T>(
        lookupItems: Iterable<LookupTemplateItem<T>>,
        defaultItem: T? = null
) : Expression() {

    /**
     * With no default item the variable starts empty, since calculateResult and
     * calculateQuickResult both return this string.
     */
    private val defaultItemString: String = defaultItem?.let { getLookupString(it) } ?: ""
    private val lookupItems: Array<LookupElement>

    init {
        this.lookupItems = lookupItems.map {
            LookupElementBuilder.create(it, getLookupString(it.value))
                    .withInsertHandler { context, _ ->
                        val editor = InjectedLanguageEditorUtil.getTopLevelEditor(context.editor)
                        // Nothing is inserted when no template is running in the editor or the
                        // current variable has no range.
                        val templateState = TemplateManagerImpl.getTemplateState(editor) ?: return@withInsertHandler
                        val range = templateState.currentVariableRange ?: return@withInsertHandler
                        val initTemplate = it.initTemplate
                        if (initTemplate == null) {
                            editor.document.replaceString(range.startOffset, range.endOffset, it.expression)
                        } else {
                            // Rebuild the running template from the chosen expression, keeping the variables after the current one
                            val template = templateState.template
                            val currentVariable = templateState.currentVariableNumber
                            val oldEndOffset = templateState.currentExpressionContext.templateEndOffset
                            // Keeps only the template text after the current variable's $NAME$
                            // marker; for "$A$ = $B$" at A the suffix is " = $B$", and if the
                            // marker is missing substringAfter returns the whole string.
                            val suffix = template.string.substringAfter("$${template.getVariableNameAt(currentVariable)}$")
                            template.string = it.expression + suffix
                            val oldVariables = template.variables.subList(currentVariable + 1, template.variableCount).toList()
                            // Parsed variables are cleared so the init callback can declare the
                            // new expression's variables first; the saved later ones are re-added
                            // after it, keeping their order.
                            template.removeAllParsed()
                            initTemplate(template)
                            oldVariables.forEach(template::addVariable)
                            // Removes the old remaining template text before the rebuilt template
                            // is started.
                            editor.document.replaceString(range.startOffset, oldEndOffset, "")
                            val templateManager = TemplateManager.getInstance(editor.project)
                            templateManager.finishTemplate(editor)
                            templateManager.startTemplate(editor, template)
                        }
                    }
        }.toTypedArray()
    }

    private fun getLookupString(element: T) = element.toString()

    override fun calculateLookupItems(context: ExpressionContext) = if (lookupItems.size > 1) {
        lookupItems
    } else {
        null
    }

    override fun calculateQuickResult(context: ExpressionContext) = calculateResult(context)

    override fun calculateResult(context: ExpressionContext) = TextResult(defaultItemString)

    override fun getLookupFocusDegree() = LookupFocusDegree.UNFOCUSED

    class LookupTemplateItem<out T>(
            val value: T,
            val expression: String,
            val initTemplate: ((Template) -> Unit)? = null
    )

}
