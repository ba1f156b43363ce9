package com.zoho.creator.framework.utils

import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads page content that the server may wrap in XML.
 */
object XMLParserKt {

    private val CONTENT_TAGS = arrayOf("htmlcontent", "content", "html")

    /**
     * The HTML of a page response. A body wrapped in an XML document ("<?xml ...>") gives the text of
     * its first htmlcontent, content or html element, or else of its root; any other body is the HTML
     * itself.
     */
    @JvmStatic
    fun getHTMLContentForPage(response: String): String {
        if (!response.trimStart().startsWith("<?xml")) {
            return response
        }
        return try {
            val factory = DocumentBuilderFactory.newInstance()
            val document = factory.newDocumentBuilder().parse(ByteArrayInputStream(response.trim().toByteArray(Charsets.UTF_8)))
            for (tag in CONTENT_TAGS) {
                val nodes = document.getElementsByTagName(tag)
                if (nodes.length > 0) {
                    return nodes.item(0).textContent ?: ""
                }
            }
            document.documentElement?.textContent ?: ""
        } catch (e: Exception) {
            response
        }
    }
}
