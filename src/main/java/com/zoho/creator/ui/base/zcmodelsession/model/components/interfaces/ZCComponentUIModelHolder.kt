package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

/**
 * The loaded UI model of a component (for a report, the report object), kept in its
 * ZCComponentSessionInfo so every screen of that session shares it.
 */
interface ZCComponentUIModelHolder
