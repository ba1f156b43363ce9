package com.zoho.creator.ui.base.interfaces

import androidx.fragment.app.Fragment

/**
 * Drives a toolbar search layout for a fragment. The Boolean results tell whether anything changed.
 */
interface SearchUIClientHelper {
    val isSearchUIShowing: Boolean
    fun showSearchUI(fragment: Fragment, searchString: String?, shouldFocusEditText: Boolean = true): Boolean
    fun hideSearchUI(fragment: Fragment): Boolean
    fun removeSearchUI(fragment: Fragment)
    fun hideKeyboardIfShowing(fragment: Fragment): Boolean
}
