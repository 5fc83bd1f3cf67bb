/*
 * Collects small extension helpers for an IntelliJ plugin. They run code inside a write command,
 * show action popups only when they hold a real action, and flatten nested action groups. They
 * also rebuild a document's text as it was before an edit and connect text fields to change
 * callbacks and completion. The rest are typed searches over arrays, iterables and lists. The
 * functions share no state, and each wraps one platform call or one collection pass.
 */
package com.telsaria.ampintellij.util

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.ui.EditorTextComponent
import com.intellij.ui.TextFieldWithAutoCompletionListProvider
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.application
import com.intellij.util.IconUtil
import com.intellij.util.Processor
import com.intellij.util.Query
import javax.swing.Icon

/**
 * Nested calls that already hold write access inside a command run the action directly, so no
 * second command is opened; any other call wraps the action in a new write command for the project
 * and returns its result.
 */
fun <T> write(project: Project, action: () -> T) : T {
    return if (application.isWriteAccessAllowed && CommandProcessor.getInstance().currentCommand != null) {
        action()
    } else {
        WriteCommandAction.writeCommandAction(project).compute(ThrowableComputable<T, RuntimeException> { action() })
    }
}

fun JBPopupFactory.createNotEmptyActionGroupPopup(
    actionGroup: DefaultActionGroup,
    dataContext: DataContext,
    title: String? = null,
    popupPlace: String? = null,
    additionalPredicate : (AnAction) -> Boolean = { true }
): PopupFactoryImpl.ActionGroupPopup? {
    // Returns null if the factory builds another popup type, since only ActionGroupPopup exposes
    // the list step read below.
    val actionPopup = createActionGroupPopup(
        title,
        actionGroup,
        dataContext,
        JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
        false,
        ActionPlaces.getPopupPlace(popupPlace)
    ) as? PopupFactoryImpl.ActionGroupPopup ?: return null

    val listStep = actionPopup.listStep
    val actions = listStep.values.filterIsInstance<PopupFactoryImpl.ActionItem>()
    // EmptyAction items don't count, so the popup is kept only if at least one other item also
    // passes additionalPredicate.
    val havePossibleShow = actions.any { it.action !is EmptyAction && additionalPredicate(it.action) }

    return if(havePossibleShow) actionPopup else null
}

infix fun Any?.notEquals(other: Any?) = this != other

fun Icon.resize(size: Int) = IconUtil.resizeSquared(this, size)

// Rebuilds the document text as it was before this change; falls back to the current text on failure
val DocumentEvent.oldValue: String
    get() {
        val currentValue = document.text

        // Example: "abcd" edited to "abXd" at offset 2 has newLength 1 and oldLength 1; removing
        // gives "abd", then inserting oldFragment "c" at 2 gives "abcd".
        return runCatching {
            (if (newLength > 0) currentValue.replaceRange(offset, offset + newLength, "") else currentValue)
                .let { if (oldLength > 0) it.replaceRange(offset, offset, oldFragment) else it }
        }.getOrElse { currentValue }
    }

/**
 * Each level below depth expands nested groups into their children; at current == depth, children
 * are returned as they are, so with the default 3 a group four levels down stays in the result as
 * a group.
 */
fun DefaultActionGroup.getChildrenRecursive(depth: Int = 3, current: Int = 0) : List<AnAction> {
    val children = getChildren(ActionManager.getInstance())
    return if (current < depth) children.flatMap {
        if (it is DefaultActionGroup) it.getChildrenRecursive(depth, current + 1) else listOf(it)
    } else children.toList()
}


fun EditorTextComponent.onChange(consumer: (String) -> Unit) {
    addDocumentListener(object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
            // Passes the component's full text on each change, not the changed fragment.
            consumer(text)
        }
    })
}

fun <T> textCompletionProvider(consumer: (String) -> Collection<T>) = object : TextFieldWithAutoCompletionListProvider<T>(null) {
    override fun getLookupString(item: T) = item.toString()

    // A null or empty prefix yields no items without calling consumer.
    override fun getItems(prefix: String?, cached: Boolean, parameters: CompletionParameters) =
        if (!prefix.isNullOrEmpty()) consumer(prefix) else listOf()
}

fun <T> Boolean?.runIfTrue(callable: () -> T) =
    if (this == true)
        callable()
    else null

/**
 * Skips elements that are not R; with the default predicate this returns the first R, or null if
 * there is none.
 */
inline fun <reified R> Array<*>.find(predicate: (R) -> Boolean = { true }) =
    firstOrNull {
        if (it is R)
            predicate(it)
        else false
    } as? R

inline fun <reified R> Iterable<*>.find(predicate: (R) -> Boolean = { true }) =
    firstOrNull {
        if (it is R)
            predicate(it)
        else false
    } as? R


/**
 * R is the common supertype, so the result is either block's value or the unchanged receiver.
 */
inline fun <T : R, R, U : R> T.letIf(condition: Boolean, block: (T) -> U) : R =
    if (condition)
        block(this)
    else this

/**
 * Each element fills only the first empty slot that matches, so equal firstValue and secondValue
 * need two matching elements. Returns once both slots are filled, or null if either is never
 * found.
 */
inline fun <T> List<T>.findPairByValue(firstValue: String, secondValue: String, valueExtractor: (T) -> String) : Pair<T, T>? {
    var firstFound: T? = null
    var secondFound: T? = null

    forEach {
        val value = valueExtractor(it)
        when {
            firstFound == null && value == firstValue -> {
                firstFound = it
            }
            secondFound == null && value == secondValue -> {
                secondFound = it
            }
        }

        if (firstFound != null && secondFound != null) {
            return firstFound!! to secondFound!!
        }
    }

    return null
}

/**
 * Iteration stops at the first element for which isContinue returns false, and the Boolean
 * reported by Query.forEach is returned.
 */
inline fun <T> Query<T>.forEachQueryIsContinue(crossinline isContinue: (T) -> Boolean) : Boolean =
    forEach(Processor {
        isContinue(it)
    })
