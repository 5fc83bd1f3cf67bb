/*
 * Provides property-table cell editors that put an editor component in a single-row panel with
 * optional buttons on the right, plus factories for text, combo box and check box editors. The
 * companion's createPanel builds the row and returns both the panel and the component made by the
 * caller's cell lambda. The editors keep a button list and rebuild the panel through it whenever
 * buttons are added. A value comes in through setProperty, which runs the onPropertySet hook, and
 * goes out when a component listener stores the new value and calls stopEditing.
 */
package com.telsaria.ampintellij.ui.ptable

import com.telsaria.ampintellij.ui.action
import com.telsaria.ampintellij.ui.toJComponent
import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor.TextFieldEditor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.dsl.gridLayout.UnscaledGapsY
import com.intellij.util.ui.JBUI
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel

class CustomPTableEditor<T : JComponent>(
        vararg buttons: JComponent,
        createCell: Row.() -> Cell<out T>
) : BaseComponentEditor<PTableItem<*>>() {

    /**
     * Narrows the out-projected lambda to Cell<T> so it can be passed to createPanel again on each
     * rebuild; the cell's component is only read back as T.
     */
    @Suppress("UNCHECKED_CAST")
    private val createCell = createCell as Row.() -> Cell<T>

    /**
     * Returns the component from the most recent panel build, because every updatePanel call runs
     * createCell again and replaces it.
     */
    val editorComponent: T
        get() = myComponent

    private val myButtons = mutableListOf<JComponent>()
    private lateinit var myPanel: JPanel
    private lateinit var myComponent: T
    /**
     * Holds the value being edited: it is set from the property item in setProperty or by a
     * factory editor's component listener, and getValue returns it.
     */
    private var myValue: Any? = null
    private var onPropertySet: (Any?) -> Unit = {}

    init {
        // Null entries are dropped and the panel is built at once, so getComponent and
        // editorComponent work right after construction.
        myButtons += buttons.filterNotNull()
        updatePanel()
    }

    fun addButton(button: JComponent): CustomPTableEditor<T> {
        myButtons.add(button)
        updatePanel()
        return this
    }

    fun addAction(action: AnAction): CustomPTableEditor<T> {
        myButtons.add(action.toJComponent())
        updatePanel()
        return this
    }

    fun addAction(icon: Icon, onClick: () -> Unit): CustomPTableEditor<T> {
        myButtons.add(action(icon, onClick = { onClick() }).toJComponent())
        updatePanel()
        return this
    }

    fun addButtons(vararg buttons: JComponent) {
        myButtons += buttons
        updatePanel()
    }

    override fun getComponent(): JPanel {
        return myPanel
    }

    override fun getValue(): Any? {
        return myValue
    }

    fun setValue(value: Any?) {
        myValue = value
    }

    fun onPropertySet(action: (Any?) -> Unit) {
        onPropertySet = action
    }

    override fun setProperty(propertyItem: PTableItem<*>) {
        super.setProperty(propertyItem)
        // Reads the value from the stored item after the base call, then passes it to the hook so
        // factory editors can push it into their component.
        myValue = myPropertyItem!!.value
        onPropertySet.invoke(myValue)
    }

    /**
     * Replaces the whole panel rather than appending to it, so each added button means a full
     * rebuild with a fresh editor component.
     */
    private fun updatePanel() {
        myPanel = createPanel()
    }

    private fun createPanel(): JPanel {
        val (panel, component) = createPanel(*myButtons.toTypedArray(), createCell = createCell)
        this.myComponent = component
        return panel
    }

    class TextPTableEditor(vararg buttons: JComponent) : TextFieldEditor<JBTextField>() {

        private lateinit var myPanel: JPanel
        private lateinit var myComponent: JBTextField
        private val myButtons = mutableListOf<JComponent>()

        init {
            myButtons += buttons.filterNotNull()
            updatePanel()
        }

        override fun getComponent(): JPanel {
            return myPanel
        }

        override fun createEditorComponent(): JBTextField {
            myComponent = JBTextField()
            return myComponent
        }

        fun addButtons(vararg buttons: JComponent) {
            myButtons += buttons
            updatePanel()
        }

        private fun updatePanel() {
            myPanel = createPanel(*myButtons.toTypedArray(), createCell = { cell(myComponent) }).first
        }

    }

    companion object {
        /**
         * Builds a single-row panel: the created cell fills the row, the buttons are aligned to the right.
         */
        fun <T : JComponent> createPanel(
                vararg buttons: JComponent,
                createCell: Row.() -> Cell<out T>
        ): Pair<JPanel, T> {
            // Set from inside the builder lambda; the panel DSL runs that lambda while building,
            // so the !! below finds it set.
            var component: T? = null
            val panel = panel {
                row {
                    val cell = createCell(this)
                            .customize(UnscaledGaps.EMPTY)
                            .align(AlignX.FILL)
                            .align(AlignY.CENTER)
                            .resizableColumn()
                            .applyToComponent { border = JBUI.Borders.empty() }
                    component = cell.component
                    // Each button gets its own right-aligned cell after the resizable editor
                    // column, in the order given.
                    buttons.forEach {
                        cell(it)
                                .customize(UnscaledGaps.EMPTY)
                                .align(AlignX.RIGHT)
                                .align(AlignY.CENTER)
                                .applyToComponent { border = JBUI.Borders.empty() }
                    }
                }.customize(UnscaledGapsY.EMPTY)
                        .resizableRow()
            }
            return panel to component!!
        }

        fun text(vararg buttons: JComponent): TextPTableEditor {
            return TextPTableEditor(*buttons)
        }

        fun comboBox(vararg buttons: JComponent, createCell: Row.() -> Cell<out ComboBox<*>>): CustomPTableEditor<ComboBox<*>> {

            return CustomPTableEditor(*buttons, createCell = createCell).apply {
                editorComponent.apply {
                    onPropertySet {
                    }
                    addActionListener {
                        // item is the combo box's selected item; storing it and calling
                        // stopEditing commits that choice to the table.
                        myValue = item
                        stopEditing(myValue)
                    }
                }
            }
        }

        fun boolean(vararg buttons: JComponent): CustomPTableEditor<JBCheckBox> {
            return CustomPTableEditor(*buttons, createCell = { checkBox("") }).apply {
                editorComponent.apply {
                    onPropertySet {
                        // Maps the incoming value onto the check box. A Boolean is used as it is.
                        // A String is parsed strictly, so "true" gives true while "True" or "yes"
                        // give false. Anything else gives false.
                        isSelected = when (myValue) {
                            is String -> (myValue as String).toBooleanStrictOrNull() ?: false
                            is Boolean -> myValue as Boolean
                            else -> false
                        }
                    }
                    addActionListener {
                        myValue = isSelected
                        stopEditing(myValue)
                    }
                }
            }
        }
    }
}
