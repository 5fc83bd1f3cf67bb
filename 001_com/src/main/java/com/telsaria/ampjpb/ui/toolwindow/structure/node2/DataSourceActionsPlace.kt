package com.telsaria.ampjpb.ui.toolwindow.structure.node2

/**
 * A structure tree node marker: the data source actions (such as creating a custom data store) are offered on it.
 */
interface DataSourceActionsPlace
