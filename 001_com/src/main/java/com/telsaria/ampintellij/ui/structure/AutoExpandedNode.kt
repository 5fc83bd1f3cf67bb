package com.telsaria.ampintellij.ui.structure

/**
 * A tree node marker interface that allows being expanded by [ChildNodesAutoExpandListener].
 */
interface AutoExpandedNode
