package com.zoho.creator.framework.model.components.report

/**
 * Page setup for exporting a report: paper size and orientation, column scaling (type 1, 2 or 3
 * with a 1..100 value), margins in inches, and header and footer slots ("left", "center",
 * "right"), each holding a (key, value) pair.
 */
class ExportConfig {

    var paperSize: String = "a4"
    var orientation: String = "portrait"
    var scalingType: Int = 1
    var scalingValue: Int = 100
    var marginLeft: Double = 0.5
    var marginRight: Double = 0.5
    var marginTop: Double = 0.5
    var marginBottom: Double = 0.5
    val headers: MutableMap<String, Pair<String, String>> = LinkedHashMap()
    val footers: MutableMap<String, Pair<String, String>> = LinkedHashMap()

    companion object {
        val PAPER_SIZES = listOf("a3", "a4", "a5", "letter", "legal", "tabloid")
    }
}
