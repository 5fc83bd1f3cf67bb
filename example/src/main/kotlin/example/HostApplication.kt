package example

import com.intellij.core.JavaCoreApplicationEnvironment
import com.intellij.mock.MockApplication
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import licenseserver.LicenseServerStandIn
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import java.awt.EventQueue
import java.awt.Toolkit
import javax.swing.JComponent

/**
 * The application of the host, as the IDE's behaves where the core's mock does not: it is not in
 * unit-test mode, what is invoked later runs on the Swing event thread (the mock drops it), and light services may take the
 * application's coroutine scope. Unless the system property licensing.server.url names a licence
 * server, the licence client is pointed at the licence server stand-in on this machine.
 */
class HostApplication(parentDisposable: Disposable) : MockApplication(parentDisposable) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        registerService(CoroutineScope::class.java, scope)
        Disposer.register(parentDisposable) { scope.cancel() }
        if (System.getProperty(LicenseServerStandIn.URL_PROPERTY) == null) {
            val server = LicenseServerStandIn()
            System.setProperty(LicenseServerStandIn.URL_PROPERTY, server.url)
            Disposer.register(parentDisposable) {
                server.close()
                System.clearProperty(LicenseServerStandIn.URL_PROPERTY)
            }
        }
    }

    override fun isUnitTestMode(): Boolean = false

    /**
     * Runs the process on a pooled thread; called on the Swing event thread, it keeps handling
     * events until the process ends, as the IDE's modal progress does.
     */
    override fun runProcessWithProgressSynchronously(
        process: Runnable, progressTitle: String, canBeCanceled: Boolean, shouldShowModalWindow: Boolean,
        project: Project?, parentComponent: JComponent?, cancelText: String?,
    ): Boolean {
        println("progress: $progressTitle")
        // the IDE runs the process under its progress window's indicator
        val underProgress = Runnable { ProgressManager.getInstance().runProcess(process, EmptyProgressIndicator()) }
        if (!EventQueue.isDispatchThread()) {
            underProgress.run()
            return true
        }
        val loop = Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
        var failure: Throwable? = null
        executeOnPooledThread {
            try {
                underProgress.run()
            } catch (e: Throwable) {
                failure = e
            } finally {
                // posted, so the loop is surely entered before it exits
                EventQueue.invokeLater { loop.exit() }
            }
        }
        loop.enter()
        failure?.let { throw it }
        return true
    }

    override fun invokeLater(runnable: Runnable) = invokeLater(runnable, ModalityState.defaultModalityState(), Condition<Any?> { false })

    override fun invokeLater(runnable: Runnable, expired: Condition<*>) = invokeLater(runnable, ModalityState.defaultModalityState(), expired)

    override fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable, state, Condition<Any?> { false })

    override fun invokeLater(runnable: Runnable, state: ModalityState, expired: Condition<*>) {
        @Suppress("UNCHECKED_CAST")
        EventQueue.invokeLater { if (!(expired as Condition<Any?>).value(null)) runnable.run() }
    }

    override fun invokeLaterOnWriteThread(action: Runnable) = invokeLater(action)
    override fun invokeLaterOnWriteThread(action: Runnable, modal: ModalityState) = invokeLater(action, modal)
    override fun invokeLaterOnWriteThread(action: Runnable, modal: ModalityState, expired: Condition<*>) = invokeLater(action, modal, expired)
}

/** The core's application environment with the host's application and local file system. */
class HostApplicationEnvironment(parent: Disposable) : JavaCoreApplicationEnvironment(parent, false) {
    override fun createApplication(parentDisposable: Disposable): MockApplication = HostApplication(parentDisposable)
    override fun createLocalFileSystem() = HostLocalFileSystem()
}
