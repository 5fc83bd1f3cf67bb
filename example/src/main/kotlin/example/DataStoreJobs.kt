package example

import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.telsaria.ampintellij.ui.structure.StructureKeys
import com.telsaria.ampjpb.action.creation.ds.CustomDataStores
import java.awt.Container
import java.awt.Window
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent

const val CREATE_CUSTOM_DS = "CreateCustomDsAction"

/** The place of the structure tree's popup menu. */
const val STRUCTURE_POPUP = "StructureViewPopup"

/** Runs a registered action as the structure tree's popup menu does, on the selected [node]. */
fun IdeHost.runActionOnNode(id: String, node: NodeDescriptor<*>?): AnActionEvent =
    runAction(id, null, place = STRUCTURE_POPUP, data = mapOf(StructureKeys.STRUCTURE_NODE.name to node))

/**
 * Creates custom data stores as a person does from the main menu (`datastore [<name> <url> ...]`), once for each pair:
 * the dialog is answered with the name and URL when they are given, else closed (or left to a person, see
 * [DialogAnswers]); then the project's custom data stores are printed.
 */
fun IdeHost.createCustomDataStore(args: List<String>, answers: DialogAnswers) {
    for (pair in args.chunked(2).ifEmpty { listOf(emptyList()) }) {
        if (pair.size == 2) answers.then { dialog ->
            try {
                fill(dialog, pair[0], pair[1])
                DialogAnswers.click(dialog, "OK")
            } finally {
                // a refused answer, or another dialog than the one expected
                if (dialog.isShowing) {
                    answers.report(dialog, " after OK")
                    DialogAnswers.close(dialog)
                }
            }
        }
        SwingUtilities.invokeAndWait { runAction(CREATE_CUSTOM_DS, null, place = ActionPlaces.MAIN_MENU) }
        waitForUi()
        out("custom data stores: ${CustomDataStores.getInstance(project).dataStores.joinToString()}")
    }
}

/** Types the texts into the showing text fields of the window, in their order. */
private fun fill(window: Window, vararg texts: String) {
    fun fields(container: Container): List<JTextComponent> = container.components.flatMap {
        if (it is JTextComponent) listOfNotNull(it.takeIf { it.isShowing && it.isEditable }) else if (it is Container) fields(it) else emptyList()
    }
    fields(window).zip(texts).forEach { (field, text) -> field.text = text }
}
