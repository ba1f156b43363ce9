/*
 * Pairs a stored object with its session id and an optional parent session, so sessions can form a
 * chain.
 */
package com.zoho.creator.ui.base.session.model

open class ObjectSessionInfo<T>(val objSessionId: String, val storedObj: T, val parentObjSession: ObjectSessionInfo<*>?)
