/*
 * Common base that fixes the edited item type to InspectorModelItem for these editors.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor;

import com.telsaria.ampintellij.ui.ptable.BaseComponentEditor;
import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.InspectorModelItem;

public abstract class JpaBaseComponentEditor extends BaseComponentEditor<InspectorModelItem<?, ?>> {
}
