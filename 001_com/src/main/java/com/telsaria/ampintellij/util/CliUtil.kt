/*
 * Builds external command lines, runs them either synchronously with a timeout or asynchronously
 * in an IDE run console, and collects their output by stream. createCommandLine configures a
 * GeneralCommandLine, optionally for a pseudo-terminal, and wraps it in a CliRunner, which creates
 * a fresh KillableProcessHandler for each run. runSync passes that handler to getProcessOutputs,
 * which attaches a listener, calls startNotify and blocks until exit or timeout. showConsole
 * instead attaches attachProcessTerminatedOutput to settle an AsyncPromise, and starts the process
 * on the UI thread once the console is shown. Output buffers are keyed by ProcessOutput, and ALL
 * receives every chunk whatever the filter.
 */
package com.telsaria.ampintellij.util

import com.telsaria.ampintellij.ParentDisposable
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.process.ScriptRunnerUtil
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunContentDescriptorReusePolicy
import com.intellij.execution.ui.RunContentManager
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithActions
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.encoding.EncodingManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.terminal.TerminalExecutionConsole
import com.intellij.ui.content.Content
import com.intellij.util.getApplication
import com.intellij.util.io.IdeUtilIoBundle
import java.io.File
import java.util.regex.Matcher
import javax.swing.Icon
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.createError

object CliUtil {

    private val log: Logger = Logger.getInstance(this::class.java)

    /**
     * The init block runs before any PTY wrapping, so executable, parameters and environment set
     * there end up in the PtyCommandLine built from cli. The charset comes from the IDE's default
     * encoding.
     */
    fun createCommandLine(withPty: Boolean = false, init: GeneralCommandLine.() -> Unit): CliRunner {
        var cli = GeneralCommandLine()
            .withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE)
            .withCharset(EncodingManager.getInstance().defaultCharset)
        cli.init()
        if (withPty) {
            // Windows gets no PTY wrapper here; only TERM is set to xterm, and only when init did
            // not already set TERM.
            cli = if (!SystemInfo.isWindows) {
                PtyCommandLine(cli)
                    .withInitialColumns(2500)
                    .withConsoleMode(false)
            } else {
                cli.environment.putIfAbsent("TERM", "xterm")
                cli
            }
        }
        log.info("Created cli: ${cli.commandLineString} with env: ${cli.environment}")
        return CliRunner(cli)
    }

    /**
     * The terminal console is used when it accepts the handler, otherwise a plain console view
     * searching the whole project scope; either way attachToProcess routes the handler's output
     * into it.
     */
    fun createConsole(project: Project, processHandler: ProcessHandler, readOnly: Boolean = true): ConsoleView {
        val console = if (TerminalExecutionConsole.isAcceptable(processHandler)) {
            TerminalExecutionConsole(project, processHandler)
        } else {
            ConsoleViewImpl(project, GlobalSearchScope.allScope(project), readOnly, true)
        }
        console.attachToProcess(processHandler)
        return console
    }

    // On macOS/Linux the command runs through "bash -c"; on Windows a leading "~" is expanded to the user home
    fun GeneralCommandLine.prepareExecutableForCurrentOs(exePath: String, vararg params: String) {
        when {
            SystemInfo.isMac || SystemInfo.isLinux -> {
                setExePath("bash")
                // Each parameter is single-quoted, but exePath is appended unquoted, so bash
                // parses it as ordinary command words, including tilde expansion; for example,
                // exePath "~/bin/tool" with params "a b" gives the script ~/bin/tool 'a b'.
                addParameters("-c", exePath + " " + params.joinToString(" ") { shellQuote(it) })
            }
            SystemInfo.isWindows -> {
                val correctExePath = if (exePath.startsWith("~\\")) {
                    exePath.replaceFirst("~".toRegex(),
                        Matcher.quoteReplacement(StringUtil.trimEnd(System.getProperty("user.home"), File.separator)))
                } else {
                    exePath
                }
                setExePath(correctExePath)
                addParameters(*params)
            }
            else -> {
                setExePath(exePath)
                addParameters(*params)
            }
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into close-quote, escaped
     * quote, reopen: a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String =
        "'" + value.replace("'", "'\\''") + "'"

    /**
     * The listener is added before startNotify, so no early output is missed. The call blocks up
     * to timeout milliseconds and, on timeout, throws with the timeout in whole seconds (5000
     * gives "5", 1500 gives "1"). Returned values are trimmed, and a stream that produced no text
     * has no key.
     */
    @Throws(ExecutionException::class)
    fun getProcessOutputs(processHandler: ProcessHandler,
                          outputTypeFilter: Condition<Key<*>>,
                          timeout: Long): Map<ProcessOutput, String> {

        val output = mutableMapOf<ProcessOutput, StringBuilder>()
        processHandler.addProcessListener(object : ProcessAdapter() {
            override fun onTextAvailable(event: ProcessEvent, outputType: Key<out Any?>) {
                // ALL collects every chunk, including types the filter rejects, so error reports
                // show the complete output.
                output.getOrPut(ProcessOutput.ALL) { StringBuilder() }.append(event.text)
                if (outputTypeFilter.value(outputType)) {
                    when (outputType) {
                        ProcessOutputType.SYSTEM ->
                            ProcessOutput.SYSTEM
                        ProcessOutputType.STDOUT ->
                            ProcessOutput.OUT
                        ProcessOutputType.STDERR ->
                            ProcessOutput.ERR
                        else ->
                            ProcessOutput.UNKNOWN
                    }.let {
                        output.getOrPut(it) { StringBuilder() }.append(event.text)
                    }
                }
            }
        })

        processHandler.startNotify()

        if (!processHandler.waitFor(timeout)) {
            throw ExecutionException(
                IdeUtilIoBundle.message(
                    "script.execution.timeout",
                    (timeout / 1000).toString()
                )
            )
        }

        return output.mapValues { it.value.toString().trim() }
    }

    /**
     * Does not start the handler; the caller must call startNotify afterwards. A nonzero exit code
     * rejects the promise with the trimmed combined output, while exit code 0 resolves it with
     * trimmed stdout, or an empty string if there was none.
     */
    fun ProcessHandler.attachProcessTerminatedOutput(asyncPromise: AsyncPromise<String>,
                                                     outputFilter: Condition<Key<*>> = ScriptRunnerUtil.STDOUT_OR_STDERR_OUTPUT_KEY_FILTER) {
        val output = mutableMapOf<ProcessOutput, StringBuilder>()
        addProcessListener(object : ProcessAdapter() {
            override fun onTextAvailable(event: ProcessEvent, outputType: Key<out Any?>) {
                output.getOrPut(ProcessOutput.ALL) { StringBuilder() }.append(event.text)
                if (outputFilter.value(outputType)) {
                    when (outputType) {
                        ProcessOutputType.SYSTEM ->
                            ProcessOutput.SYSTEM
                        ProcessOutputType.STDOUT ->
                            ProcessOutput.OUT
                        ProcessOutputType.STDERR ->
                            ProcessOutput.ERR
                        else ->
                            ProcessOutput.UNKNOWN
                    }.let {
                        output.getOrPut(it) { StringBuilder() }.append(event.text)
                    }
                }
            }

            override fun processTerminated(event: ProcessEvent) {
                if (event.exitCode != 0) {
                    asyncPromise.setError(createError(output[ProcessOutput.ALL]?.toString()?.trim() ?: "", false))
                } else {
                    asyncPromise.setResult(output[ProcessOutput.OUT]?.toString()?.trim() ?: "")
                }
            }
        })
    }

    class CliRunner(val commandLine: GeneralCommandLine) {

        /**
         * runCatching turns every exception, including timeouts and nonzero exits, into a failed
         * Result. initHandler can configure the handler, such as adding listeners, before
         * startNotify is called inside getProcessOutputs.
         */
        fun runSync(timeout: Long = 5000L,
                    initHandler: (KillableProcessHandler) -> Unit = {}): Result<String> = runCatching {

            val handler = createProcessHandler()
            initHandler(handler)
            // The process is terminated also when getProcessOutputs throws on timeout.
            val processOutputs = try {
                getProcessOutputs(
                    handler,
                    ScriptRunnerUtil.STDOUT_OR_STDERR_OUTPUT_KEY_FILTER,
                    timeout
                )
            } finally {
                if (!handler.isProcessTerminated) {
                    // The grace period for termination is twice the run timeout, for example 10000
                    // ms with the 5000 ms default.
                    ScriptRunnerUtil.terminateProcessHandler(handler, timeout * 2, null)
                }
            }

            // A null exit code after termination also counts as failure. If the process is still
            // alive after the termination attempt, this check is skipped and whatever stdout was
            // collected is returned.
            if (handler.isProcessTerminated) {
                if (handler.exitCode == null || handler.exitCode != 0) {
                    log.warn("Unsuccessful execution:\n" + processOutputs[ProcessOutput.ALL])
                    throw ExecutionException(processOutputs[ProcessOutput.ALL])
                }
            }
            processOutputs[ProcessOutput.OUT] ?: ""
        }

        /**
         * The promise is returned at once. Exceptions thrown while creating the handler reject it
         * immediately; the console setup and process start happen later on the event dispatch
         * thread.
         */
        fun showConsole(project: Project,
                        title: String,
                        icon: Icon? = null,
                        initConsole: ConsoleInitializer.() -> Unit = {}): AsyncPromise<String> {

            val asyncPromise = AsyncPromise<String>()
            asyncPromise.onError { exception ->
                log.warn("Unsuccessful execution:\n" + exception)
            }
            try {
                val handler = createProcessHandler()
                handler.attachProcessTerminatedOutput(asyncPromise)

                getApplication().invokeLater {
                    ConsoleInitializer(project, handler, title, icon)
                        .apply { initConsole() }
                        .let {
                            RunContentManager.getInstance(project)
                                .showRunContent(DefaultRunExecutor.getRunExecutorInstance(), it.descriptor)
                        }

                    // startNotify runs only after the console has been attached and the tab shown,
                    // so the console receives output from the very first line.
                    handler.startNotify()
                }
            } catch (e: Throwable) {
                asyncPromise.setError(e)
            }
            return asyncPromise
        }

        /**
         * Recursive destruction also ends child processes, such as the command launched under bash
         * -c. Soft killing asks the process to stop before it is forced.
         */
        private fun createProcessHandler(): KillableProcessHandler {
            return KillableProcessHandler(commandLine).apply {
                setShouldDestroyProcessRecursively(true)
                setShouldKillProcessSoftly(true)
            }
        }

        /**
         * Properties initialize in declaration order, so console and descriptor exist before the
         * init block builds the tab. initConsole runs after construction, so it can add actions to
         * the existing actions group, but assigning a new group to actions does not reach the
         * toolbar that was already built.
         */
        class ConsoleInitializer(project: Project,
                                 processHandler: KillableProcessHandler,
                                 title: String,
                                 icon: Icon? = null) {

            var actions: DefaultActionGroup = DefaultActionGroup()

            val console: ConsoleView =
                createConsole(project, processHandler)

            val layoutUi: RunnerLayoutUi =
                RunnerLayoutUi.Factory.getInstance(project)
                    .create("none", title, title, ParentDisposable.getInstance(project))

            val descriptor: RunContentDescriptor = RunContentDescriptor(
                console,
                processHandler,
                console.component,
                title,
                icon
            ).apply {
                isAutoFocusContent = true
                // A new descriptor replaces this tab only when its display name matches, so
                // running again with the same title reuses the tab instead of opening another.
                setReusePolicy(object : RunContentDescriptorReusePolicy() {
                    override fun canBeReusedBy(newDescriptor: RunContentDescriptor): Boolean {
                        return newDescriptor.displayName == this@apply.displayName
                    }
                })
            }

            init {
                // The action group is shown as a toolbar at the "RunToolbarLeftSide" place next to
                // the console component.
                val component = ComponentWithActions.Impl(actions, "RunToolbarLeftSide", null, null, console.component)
                val content: Content = layoutUi.createContent("none", component, title, icon, console.preferredFocusableComponent)
                layoutUi.addContent(content)
            }

        }

    }

}
