/*
 * Provides Kotlin helpers that shorten Swing and IntelliJ UI code: typed combo-box selection,
 * single-event listener adapters, chainable border and panel builders, action buttons, an
 * animated-icon label and FormBuilder row accessors. Each listener helper wraps one lambda in a
 * full listener object and forwards only the events it names. The GIF helper ties a repaint
 * animator to a caller-supplied Disposable, so that parent ends the repainting. The FormBuilder
 * helpers read the builder's panel children right after adding them, so they depend on the order
 * in which components were appended.
 */
@file:JvmName("SSwingUtil")

package com.telsaria.ampintellij.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.panels.HorizontalLayout
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.Animator
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.UIUtil

import java.awt.Color
import java.awt.Component
import java.awt.Image
import java.awt.ItemSelectable
import java.awt.Window
import java.awt.event.ActionEvent
import java.awt.event.FocusEvent
import java.awt.event.FocusListener
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import java.awt.image.ImageObserver

import javax.swing.CellEditor
import javax.swing.ComboBoxModel
import javax.swing.Icon
import javax.swing.ImageIcon
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.border.Border
import javax.swing.event.CellEditorListener
import javax.swing.event.ChangeEvent
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

/**
 * The cast is unchecked because of erasure, so an item of another type only fails where the caller
 * uses it as T.
 */
var <T> JComboBox<T>.selectedItemTyped: T?
    get() = selectedItem as T?
    set(value) {
        selectedItem = value
    }

var <T> ComboBoxModel<T>.selectedItemTyped: T?
    get() = selectedItem as T?
    set(value) {
        selectedItem = value
    }

/**
 * Insert, remove and attribute changes all reach the same lambda, so style-only edits also trigger
 * it.
 */
inline fun JTextComponent.addDocumentListener(crossinline listener: (event: DocumentEvent) -> Unit) {
    document.addDocumentListener(object : DocumentListener {
        override fun changedUpdate(e: DocumentEvent) {
            listener(e)
        }

        override fun insertUpdate(e: DocumentEvent) {
            listener(e)
        }

        override fun removeUpdate(e: DocumentEvent) {
            listener(e)
        }
    })
}

/**
 * Focus loss is ignored; see addFocusLostListener for the opposite case.
 */
inline fun Component.addFocusGainedListener(crossinline listener: (event: FocusEvent) -> Unit) {
    addFocusListener(object : FocusListener {
        override fun focusGained(e: FocusEvent) {
            listener(e)
        }

        override fun focusLost(e: FocusEvent) {
        }
    })
}

inline fun Component.addFocusLostListener(crossinline listener: (event: FocusEvent) -> Unit) {
    addFocusListener(object : FocusListener {
        override fun focusGained(e: FocusEvent) {
        }

        override fun focusLost(e: FocusEvent) {
            listener(e)
        }
    })
}

/**
 * Cancelled edits are ignored, so the lambda runs only when an edit is committed.
 */
inline fun CellEditor.addEditingStoppedListener(crossinline listener: (event: ChangeEvent) -> Unit) {
    addCellEditorListener(object : CellEditorListener {
        override fun editingStopped(e: ChangeEvent) {
            listener(e)
        }

        override fun editingCanceled(e: ChangeEvent) {
        }
    })
}

/**
 * A selection change usually fires DESELECTED for the old item and SELECTED for the new one, and
 * only the second reaches the lambda.
 */
inline fun ItemSelectable.addItemSelectedListener(crossinline listener: (event: ItemEvent) -> Unit) {
    addItemListener(object : ItemListener {
        override fun itemStateChanged(e: ItemEvent) {
            if (e.stateChange == ItemEvent.SELECTED) {
                listener(e)
            }
        }
    })
}

inline fun ItemSelectable.addItemDeselectedListener(crossinline listener: (event: ItemEvent) -> Unit) {
    addItemListener(object : ItemListener {
        override fun itemStateChanged(e: ItemEvent) {
            if (e.stateChange == ItemEvent.DESELECTED) {
                listener(e)
            }
        }
    })
}

/**
 * Same filtering as addItemSelectedListener, but returns the receiver so it can be chained during
 * construction.
 */
inline fun <T: ItemSelectable> T.withItemSelectedListener(crossinline listener: (event: ItemEvent) -> Unit): T = apply {
    addItemListener(object : ItemListener {
        override fun itemStateChanged(e: ItemEvent) {
            if (e.stateChange == ItemEvent.SELECTED) {
                listener(e)
            }
        }
    })
}

fun JComponent.withRegularPanelInsets(): JComponent = withBorder(JBEmptyBorder(UIUtil.getRegularPanelInsets()))

/**
 * Returns the receiver so a border can be set inside an expression.
 */
fun JComponent.withBorder(border: Border): JComponent {
    setBorder(border)
    return this
}

fun button(
    text: String,
    background: Color? = null,
    foreground: Color? = null,
    onClickHandler: (e: ActionEvent) -> Unit = {}
): JButton {
    val button = JButton(text)
    // The background is passed as a client property for the look and feel to read, while the
    // foreground is set directly on the button.
    if (background != null) {
        button.putClientProperty("JButton.backgroundColor", background)
    }
    if (foreground != null) {
        button.foreground = foreground
    }
    // The default handler does nothing, so a button built without one is inert.
    button.addActionListener { onClickHandler(it) }
    return button
}

/**
 * The default gap is 5 scaled to the IDE's UI scale, for example 10 pixels at 200% scale.
 */
fun horizontalLayoutPanel(horizontalGap: Int = 5.getScaled(), init: JPanel.() -> Unit = {}) = JPanel(HorizontalLayout(horizontalGap))
    .apply(init)

fun horizontalLayoutPanel(horizontalGap: Int, vararg components: Component) = horizontalLayoutPanel(horizontalGap) {
    components.forEach(::add)
}

fun Int.getScaled() = JBUIScale.scale(this)

/**
 * Builds a standalone button from the action's template presentation at the toolbar's default
 * minimum size.
 */
fun AnAction.toJComponent() = ActionButton(this, this.templatePresentation, "ActionField", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)

/**
 * The action has no description, and the text may be null for an icon-only button.
 */
fun action(icon: Icon?, text: String? = null, onClick: () -> Unit): AnAction
        = object : AnAction(text, null, icon) {
    override fun actionPerformed(e: AnActionEvent) {
        onClick.invoke()
    }
}

fun Icon.toGifComponent(parentDisposable: Disposable): JBLabel {
    if (this is ImageIcon) {
        // Returning true keeps the icon's image asking for further frame updates instead of
        // stopping after one.
        imageObserver = object : ImageObserver {
            override fun imageUpdate(img: Image, infoflags: Int, x: Int, y: Int, width: Int, height: Int): Boolean {
                return true
            }
        }
    }
    val gifLabel = JBLabel(this)
    // Periodically repaints the label so the animated frames become visible
    val animator = object : Animator("amplicode_gif_update", 100, 50, true, parentDisposable = parentDisposable), Disposable {
        // Skips repainting while the label is hidden but keeps the animator running.
        override fun paintNow(frame: Int, totalFrames: Int, cycle: Int) {
            if (gifLabel.isVisible) {
                gifLabel.repaint()
            }
        }
    }
    // Registering with the same parent as the animator means disposing that parent stops the
    // repaint loop.
    Disposer.register(parentDisposable, animator)
    animator.resume()
    return gifLabel
}

class LabledComponent(
    val label: JComponent,
    val component: JComponent?,
    val panel: JPanel
)

/**
 * Relies on addLabeledComponent having just appended the label and then the component, so they are
 * the last two panel children.
 */
fun FormBuilder.addRow(@NlsContexts.Label label: String, component: JComponent) =
    addLabeledComponent(label, component).run {
        val label = panel.components[panel.components.lastIndex - 1] as JComponent
        val component = panel.components.last() as JComponent
        LabledComponent(label, component, panel)
    }

fun FormBuilder.addComment(@NlsContexts.Label label: String) =
    addTooltip(label).run {
        // addTooltip appends one component, so the last child is the comment label, and there is
        // no paired component.
        val label = panel.components.last() as JComponent
        LabledComponent(label, null, panel)
    }

/**
 * Fits the window's height to its content, keeping its width.
 */
fun packWindowHeight(window: Window) {
    window.setSize(window.width, window.preferredSize.height)
    // Revalidates so the children are laid out again for the new height.
    window.validate()
}
