package example

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.openapi.util.Disposer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the IDE stand-in:
 *   <project-dir>                                  open the project and print what was registered and run
 *   <project-dir> action <id> [<file> [<offset>]]  then run one registered action on a file of the project
 *   <project-dir> editor <file>                    then open a file of the project in an editor and print its banners
 *   <project-dir> html <html-file> <url-file>      then open the HTML text of one file and another file by its file: URL
 *                                                  in the HTML editor tabs, print what they show, and wait for the window to close
 *   <project-dir> kubernetes [list | add <name> <kubeconfig> [select] | select <name>]
 *                                                  then list, add or select the project's Kubernetes contexts
 *   <project-dir> annotate <file>                  then run the annotators over a file and list their annotations
 *   <project-dir> references <file> <offset>       then list the references at an offset and what they resolve to
 *   <project-dir> projectview [<new-file>]          then show the project view pane's tree; with a file, create it and show the update
 *   <project-dir> generate <handler class> <file> <offset>  run a code-insight handler as Generate does, print the file
 *   <project-dir> quickfix <fix class> <file> <offset>      apply a quick fix to the element there, print the file
 *   <project-dir> licensing <job> [<args>]         then run a licensing job (see LicensingJobs.kt)
 *   <project-dir> linemarkers <file> [click <n>]   then list a file's gutter markers and click the n-th; print the files it opened
 *   <project-dir> inlay <file> <offset> [click <n>]  then click the URL path inlay there and its n-th action; print the files it opened
 *   <project-dir> datastore [<name> <jdbc-url> ...]  then create a custom data store from the main menu for each pair, print the project's data stores
 * Dialogs are printed and answered by DialogAnswers.
 */
fun main(args: Array<String>) {
    if (args.isEmpty()) {
        System.err.println("usage: <project-dir> [<command> ...], the commands as Main.kt lists them")
        exitProcess(2)
    }
    val answers = DialogAnswers(::println)
    val host = IdeHost(File(args[0]).absoluteFile)
    try {
        host.open()
        when (args.getOrNull(1)) {
            null -> {}
            "action" -> host.runAction(args[2], args.getOrNull(3), args.getOrNull(4)?.toInt() ?: 0)
            "editor" -> host.openFileEditor(args[2])
            "html" -> host.openHtmlEditors(args[2], args[3], waitForClose = true)
            "kubernetes" -> host.kubernetes(args.drop(2))
            "annotate" -> host.annotate(args[2]).forEach { println(it) }
            "references" -> host.referencesAt(args[2], args[3].toInt()).forEach { println(describeReference(it)) }
            "projectview" -> host.projectView(args.getOrNull(2))
            "generate" -> {
                // the member chooser answered with OK on the members it preselected, unless a person answers it
                if (!DialogAnswers.kept) answers.then { DialogAnswers.click(it, "OK") }
                println(host.runCodeInsightHandler(host.instantiate(args[2]) as CodeInsightActionHandler, args[3], args[4].toInt()).text)
            }
            "quickfix" -> println(host.applyQuickFix(host.instantiate(args[2]) as LocalQuickFix, args[3], args[4].toInt()).text)
            "licensing" -> host.runLicensingJob(args.drop(2), answers)
            "linemarkers", "inlay" -> host.runSpringRequestJob(args[1], args.drop(2))
            "datastore" -> host.createCustomDataStore(args.drop(2), answers)
            else -> error("unknown command ${args[1]}")
        }
        host.closeProject()
    } finally {
        Disposer.dispose(host)
    }
    exitProcess(0)
}
