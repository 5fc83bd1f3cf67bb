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
 *   <project-dir> generate <handler class> <file> <offset>  run a code-insight handler as Generate does, print the file
 *   <project-dir> quickfix <fix class> <file> <offset>      apply a quick fix to the element there, print the file
 *   <project-dir> references <file> <offset>                list the references there and what they resolve to
 */
fun main(args: Array<String>) {
    if (args.isEmpty()) {
        System.err.println("usage: <project-dir> [action <id> [<file> [<offset>]] | generate <handler class> <file> <offset> | quickfix <fix class> <file> <offset> | references <file> <offset>]")
        exitProcess(2)
    }
    val host = IdeHost(File(args[0]).absoluteFile)
    try {
        host.open()
        when (args.getOrNull(1)) {
            null -> {}
            "action" -> host.runAction(args[2], args.getOrNull(3), args.getOrNull(4)?.toInt() ?: 0)
            "generate" -> println(host.runCodeInsightHandler(host.instantiate(args[2]) as CodeInsightActionHandler, args[3], args[4].toInt()).text)
            "quickfix" -> println(host.applyQuickFix(host.instantiate(args[2]) as LocalQuickFix, args[3], args[4].toInt()).text)
            "references" -> host.printReferencesAt(args[2], args[3].toInt())
            else -> error("unknown command ${args[1]}")
        }
        host.closeProject()
    } finally {
        Disposer.dispose(host)
    }
    exitProcess(0)
}
