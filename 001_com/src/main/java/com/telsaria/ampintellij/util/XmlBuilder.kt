/*
 * Collects an XML tag tree in memory, with attributes and nested tags, then writes it into a PSI
 * XmlTag through addTo.
 */
package com.telsaria.ampintellij.util

import com.intellij.psi.xml.XmlTag

class XmlBuilder(val name: String) {

    /**
     * Setting the same name again overwrites the value, and the map keeps insertion order.
     */
    private val attributes = mutableMapOf<String, String>()

    private val content = mutableListOf<XmlBuilder>()

    fun attribute(name: String, value: String) {
        attributes[name] = value
    }

    fun subTag(name: String, vararg attributes: Pair<String, String?>, init: (XmlBuilder.() -> Unit)? = null): XmlBuilder {
        val subTag = XmlBuilder(name)
        attributes.forEach {
            // Pairs with a null value are dropped, so optional attributes can be passed inline.
            if (it.second != null) {
                subTag.attribute(it.first, it.second!!)
            }
        }
        init?.invoke(subTag)
        content.add(subTag)
        return subTag
    }

    companion object {
        /**
         * Unlike subTag, the built tag is attached to no parent until it is passed to addSubTag or
         * addTo.
         */
        fun tag(name: String, vararg attributes: Pair<String, String?>, init: (XmlBuilder.() -> Unit)? = null): XmlBuilder {
            val tag = XmlBuilder(name)
            attributes.forEach {
                if (it.second != null) {
                    tag.attribute(it.first, it.second!!)
                }
            }
            init?.invoke(tag)
            return tag
        }
    }

    fun addSubTag(subTag: XmlBuilder) {
        content.add(subTag)
    }

    fun addTo(parentTag: XmlTag): XmlTag {
        // The detached tag gets its attributes and children before it is inserted. Only values
        // that are not blank are written.
        val tag = parentTag.createChildTag(name, null, null, false)
        attributes.forEach { (k, v) ->
            if (v.isNotBlank()) {
                tag.setAttributeEscape(k, v)
            }
        }

        content.forEach { it.addTo(tag) }

        // Returns the tag that addSubTag reports as inserted, not the local tag.
        return parentTag.addSubTag(tag, false)
    }
 }
