/*
 * Holds the accounts URL and client credentials passed to initWithBaseURL.
 */
package com.bralatec.sell

data class CreatorOAuthInfo(val accountsURL: String, val clientID: String, val clientSecret: String)
