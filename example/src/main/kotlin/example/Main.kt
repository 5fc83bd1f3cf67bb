package example

import com.intellij.openapi.util.Disposer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the IDE stand-in:
 *   <project-dir>                                  open the project and print what was registered and run
 *   <project-dir> action <id> [<file> [<offset>]]  then run one registered action on a file of the project
 *   <project-dir> licensing <job> [<args>]         then run a licensing job (see LicensingJobs.kt)
 * Dialogs are printed and answered by DialogAnswers.
 */
fun main(args: Array<String>) {
    if (args.isEmpty()) {
        System.err.println("usage: <project-dir> [action <id> [<file> [<offset>]]]")
        exitProcess(2)
    }
    val answers = DialogAnswers(::println)
    val host = IdeHost(File(args[0]).absoluteFile)
    try {
        host.open()
        when (args.getOrNull(1)) {
            null -> {}
            "action" -> host.runAction(args[2], args.getOrNull(3), args.getOrNull(4)?.toInt() ?: 0)
            "licensing" -> host.runLicensingJob(args.drop(2), answers)
            else -> error("unknown command ${args[1]}")
        }
        host.closeProject()
    } finally {
        Disposer.dispose(host)
    }
    exitProcess(0)
}
