package com.zoho.creator.ui.base.session.model

/**
 * A session to be stored: the parent session's id (null for none), the object's data and the
 * state it starts in.
 */
class NewObjectSessionInfo(val parentObjSessionId: String?, val objData: String?, val initialState: String?)
