package com.zoho.creator.ui.base.interfaces

/**
 * Set on a ZCFragment by its host so the fragment can change the host's toolbar.
 */
interface ZCFragmentListener {
    fun setTitleInToolbar(titleText: String)
}
