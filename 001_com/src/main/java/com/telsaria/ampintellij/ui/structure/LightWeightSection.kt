package com.telsaria.ampintellij.ui.structure

/**
 * A section marker: its children are cheap, so they are computed whenever a file is searched in it.
 */
interface LightWeightSection
