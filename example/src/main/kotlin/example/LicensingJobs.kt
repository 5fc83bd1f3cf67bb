package example

import com.telsaria.ampintellij.licensing.lc.SubscriptionNotificationsListener
import com.telsaria.ampintellij.licensing.sm.PftService
import com.telsaria.ampintellij.licensing.su.PremPlace
import com.telsaria.ampintellij.licensing.um.LicenseInfoMessage
import com.telsaria.ampintellij.licensing.um.LicenseInfoMessageFactory
import com.telsaria.ampintellij.licensing.um.LicenseStateManager
import com.telsaria.ampintellij.licensing.um.StudioLicenseState
import com.telsaria.ampintellij.licensing.um.UBSender
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseLocalUsageEvent
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseServerUsageEvent
import java.awt.AWTEvent
import java.awt.Component
import java.awt.Container
import java.awt.Dialog
import java.awt.EventQueue
import java.awt.Toolkit
import java.awt.Window
import java.awt.event.AWTEventListener
import java.awt.event.WindowEvent
import java.util.concurrent.ConcurrentLinkedQueue
import javax.swing.AbstractButton
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent

/**
 * The person at the screen, for runs where nobody is there: each dialog that opens is printed with
 * its texts, then given the next scripted answer, or closed when none is left (left open for a
 * person when the system property host.dialogs is "keep").
 */
class DialogAnswers(private val out: (String) -> Unit) : AWTEventListener, AutoCloseable {
    private val answers = ConcurrentLinkedQueue<(Window) -> Unit>()

    init {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK)
    }

    /** The answer to the next dialog that opens. */
    fun then(answer: (Window) -> Unit): DialogAnswers = apply { answers.add(answer) }

    override fun eventDispatched(event: AWTEvent) {
        val dialog = event.source as? Dialog ?: return
        if (event.id != WindowEvent.WINDOW_OPENED) return
        report(dialog, "")
        val answer = answers.poll() ?: if (kept) return else close
        EventQueue.invokeLater { answer(dialog) }
    }

    /** Prints what the dialog shows now. */
    fun report(window: Window, moment: String) = out("dialog \"${(window as? Dialog)?.title}\"$moment: ${texts(window).joinToString(" | ")}")

    override fun close() = Toolkit.getDefaultToolkit().removeAWTEventListener(this)

    companion object {
        /** The texts a person sees in the window: labels, text, and buttons in brackets. */
        fun texts(container: Container): List<String> = container.components.filter { it.isVisible }.flatMap { component ->
            val own = when (component) {
                is JLabel -> component.text
                is JEditorPane -> component.document.getText(0, component.document.length)
                is AbstractButton -> component.text?.takeIf { it.isNotBlank() }?.let { "[$it]" }
                else -> null
            }?.replace(Regex("<[^>]+>"), "")?.trim()?.takeIf { it.isNotEmpty() }
            listOfNotNull(own) + if (component is Container && component !is AbstractButton) texts(component) else emptyList()
        }

        /** Whether a person answers the dialogs no script answers (system property host.dialogs is "keep"). */
        val kept: Boolean get() = System.getProperty("host.dialogs") == "keep"

        val close: (Window) -> Unit = { it.dispatchEvent(WindowEvent(it, WindowEvent.WINDOW_CLOSING)) }

        fun <T : Component> find(container: Container, type: Class<T>, test: (T) -> Boolean = { true }): T? =
            container.components.asSequence().flatMap { sequenceOf(it) + ((it as? Container)?.let { c -> find(c, type, test) }?.let { found -> sequenceOf(found) } ?: emptySequence()) }
                .filter { type.isInstance(it) && it.isShowing }.map { type.cast(it) }.firstOrNull(test)

        /** Presses the showing button with this text. */
        fun click(window: Window, text: String) =
            (find(window, AbstractButton::class.java) { it.text == text } ?: error("no button \"$text\" in ${texts(window)}")).doClick()

        /** Types into the first showing text field. */
        fun type(window: Window, text: String) {
            val field = find(window, JTextComponent::class.java) { it.isEditable } ?: error("no text field in ${texts(window)}")
            field.requestFocusInWindow()
            field.text = text
        }
    }
}

/** Waits until the Swing event queue is idle and no window shows, for [quietMillis] on end. */
fun waitForUi(quietMillis: Long = 800) {
    var quiet = 0L
    while (quiet < quietMillis) {
        SwingUtilities.invokeAndWait {}
        quiet = if (Window.getWindows().any { it.isShowing }) 0 else quiet + 100
        Thread.sleep(100)
    }
}

private const val SHOW_SUBSCRIPTION_INFO = "ShowSubscriptionInfoAction"

/**
 * The licensing jobs as a person starts them (`licensing <job> ...`); [answers] plays the person in
 * the dialogs. Each job ends when the screen is quiet again.
 */
fun IdeHost.runLicensingJob(args: List<String>, answers: DialogAnswers) {
    when (args.firstOrNull()) {
        // the trial request of the project's opening runs by itself
        "startup", null -> {}
        "info" -> runOnEdt { runAction(SHOW_SUBSCRIPTION_INFO, null) }
        "activate" -> {
            answers.then { dialog ->
                DialogAnswers.type(dialog, args.getOrElse(1) { "" })
                DialogAnswers.click(dialog, "Activate")
                answers.report(dialog, " after Activate")
                DialogAnswers.close(dialog)
            }
            runOnEdt { runAction(SHOW_SUBSCRIPTION_INFO, null) }
        }
        "trial" -> {
            answers.then { dialog ->
                DialogAnswers.click(dialog, "Trial")
                DialogAnswers.type(dialog, args.getOrElse(1) { "" })
                DialogAnswers.click(dialog, "Request Trial")
                answers.report(dialog, " after Request Trial")
                DialogAnswers.close(dialog)
            }
            runOnEdt { runAction(SHOW_SUBSCRIPTION_INFO, null) }
        }
        "paid" -> {
            val place = PremPlace.valueOf(args[1])
            repeat(args.getOrNull(2)?.toInt() ?: 1) {
                runOnEdt { PftService.runPremContext(project, place) { PftService.update(place); println("paid place $place used") } }
                waitForUi()
            }
        }
        "notice" -> notice(args.drop(1))
        "usage" -> {
            println("usage report: ${LicenseInfoMessageFactory.createLicenseInfo() ?: "none (no subscription)"}")
            UBSender.instance.sendConcurrentInfo()
        }
        else -> error("unknown licensing job ${args.first()}")
    }
    waitForUi()
}

/** Publishes a subscription state on the topic the program publishes it on. */
private fun notice(args: List<String>) {
    val application = com.intellij.openapi.application.ApplicationManager.getApplication()
    val notices = application.messageBus.syncPublisher(SubscriptionNotificationsListener.TOPIC)
    when (args.first()) {
        "expiring" -> notices.subscriptionAboutToExpire(args[1].toLong(), args.getOrNull(2) == "trial")
        "trial-expired" -> notices.trialSubscriptionExpired()
        "expired" -> notices.subscriptionExpired()
        "banned" -> notices.subscriptionBanned()
        // with a subscription, the usage sender has created the licence state manager before any such event
        "concurrent-server" -> LicenseStateManager.getInstance().let { ConcurrentLicenseServerUsageEvent(args[1]).post() }
        "concurrent-local" -> LicenseStateManager.getInstance().let { ConcurrentLicenseLocalUsageEvent(
            args[1], args[2], LicenseInfoMessage(args[3], "other-computer", 0L, StudioLicenseState.Default, args[1], args.getOrNull(4))
        ).post() }
        else -> error("unknown notice ${args.first()}")
    }
}

private fun runOnEdt(job: () -> Unit) = SwingUtilities.invokeAndWait(job)
