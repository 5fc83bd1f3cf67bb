package com.telsaria.ampintellij.ui.structure

/**
 * The filter of actions that a structure node hands on through [StructureKeys.ACTION_FILTER].
 */
interface ActionFilter
