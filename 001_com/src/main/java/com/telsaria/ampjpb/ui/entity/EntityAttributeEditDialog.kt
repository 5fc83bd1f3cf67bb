package com.telsaria.ampjpb.ui.entity

class EntityAttributeEditDialog {

    /**
     * Where generated code goes in a class: at the caret, or after the class's last existing member.
     */
    enum class InsertPosition {
        Caret,
        LastExistedAttribute,
    }
}
