package example

import com.intellij.core.JavaCoreApplicationEnvironment
import com.intellij.mock.MockApplication
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Condition
import javax.swing.SwingUtilities

/**
 * The IDE's application on the core: what is invoked later runs on the Swing thread, as in the IDE
 * (the core's MockApplication drops it, and runs what is invoked later on the write thread at once).
 */
class HostApplication(parent: Disposable) : MockApplication(parent) {
    override fun isUnitTestMode() = false

    override fun invokeLater(runnable: Runnable) = later(runnable, null)
    override fun invokeLater(runnable: Runnable, expired: Condition<*>) = later(runnable, expired)
    override fun invokeLater(runnable: Runnable, state: ModalityState) = later(runnable, null)
    override fun invokeLater(runnable: Runnable, state: ModalityState, expired: Condition<*>) = later(runnable, expired)
    override fun invokeLaterOnWriteThread(action: Runnable) = later(action, null)
    override fun invokeLaterOnWriteThread(action: Runnable, modal: ModalityState) = later(action, null)
    override fun invokeLaterOnWriteThread(action: Runnable, modal: ModalityState, expired: Condition<*>) = later(action, expired)

    @Suppress("UNCHECKED_CAST")
    private fun later(runnable: Runnable, expired: Condition<*>?) = SwingUtilities.invokeLater {
        if (expired == null || !(expired as Condition<Any?>).value(null)) runnable.run()
    }
}

/** The core's application environment with the host's application and local file system. */
class HostApplicationEnvironment(parent: Disposable) : JavaCoreApplicationEnvironment(parent, false) {
    override fun createApplication(parentDisposable: Disposable): MockApplication = HostApplication(parentDisposable)
    override fun createLocalFileSystem() = HostLocalFileSystem()
}
