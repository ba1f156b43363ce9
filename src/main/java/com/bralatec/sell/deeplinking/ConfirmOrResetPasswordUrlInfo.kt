package com.bralatec.sell.deeplinking

/**
 * A link from a portal's sign-in mails: the portal domain, the application it serves (null when
 * the link names none) and the link itself, to be opened on the sign-in screen.
 */
open class ConfirmOrResetPasswordUrlInfo(val urlDomain: String, val appLinkName: String?, val openUrlString: String)

/** The link that confirms a new portal user and lets them set a password. */
class ConfirmPasswordUrlInfo(urlDomain: String, appLinkName: String?, openUrlString: String) :
    ConfirmOrResetPasswordUrlInfo(urlDomain, appLinkName, openUrlString)

/** The link that resets a forgotten portal password. */
class ResetPasswordUrlInfo(urlDomain: String, appLinkName: String?, openUrlString: String) :
    ConfirmOrResetPasswordUrlInfo(urlDomain, appLinkName, openUrlString)
