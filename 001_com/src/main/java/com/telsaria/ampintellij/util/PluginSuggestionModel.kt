/*
 * Holds a suggestion name, plugin ids and dismiss key; one id becomes a list.
 */
package com.telsaria.ampintellij.util

import kotlin.collections.listOf

class PluginSuggestionModel(val name: String, val ids: List<String>, val dismissKey: String) {
    constructor(name: String, id: String, dismissKey: String) : this(name, listOf(id), dismissKey)
}
