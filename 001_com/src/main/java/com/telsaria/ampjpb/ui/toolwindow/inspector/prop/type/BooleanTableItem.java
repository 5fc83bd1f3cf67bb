/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.telsaria.ampjpb.ui.toolwindow.inspector.prop.type;

public interface BooleanTableItem {

}
