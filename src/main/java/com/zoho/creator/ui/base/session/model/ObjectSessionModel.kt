package com.zoho.creator.ui.base.session.model

/**
 * A stored session as read back: savedState is null until a state has been saved.
 */
class ObjectSessionModel(
    val id: String,
    val parentObjSessionId: String?,
    val objData: String?,
    val initialState: String?,
    val savedState: String?
)
