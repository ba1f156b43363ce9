/*
 * Holds one HTTP reply: its body text, status code and possibly null headers.
 */
package com.zoho.creator.framework.network

class PostURLResponse( var response: String, val statusCode: Int, private var responseHeaders: Map<String, List<String> ?>?) {
}
