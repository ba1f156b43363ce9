package com.zoho.creator.ui.report.base.detailview.uibuilder

/**
 * constructAllViewForDatablock: related blocks show all records; runAsyncTaskSerially: related
 * records are fetched on the calling thread (for screens that build views off the UI thread).
 */
class LayoutBuilderConfig(
    val constructAllViewForDatablock: Boolean = false,
    val runAsyncTaskSerially: Boolean = false
)
