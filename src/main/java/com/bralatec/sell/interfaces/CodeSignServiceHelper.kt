/*
 * Declares one method that returns the OAuth scopes as a single String.
 */
package com.bralatec.sell.interfaces

interface CodeSignServiceHelper {
    fun getOAuthScopes(): String
}
