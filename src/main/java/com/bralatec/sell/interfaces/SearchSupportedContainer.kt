/*
 * Sets up a search layout for a given fragment, callback and hint text, returning a
 * SearchUIClientHelper.
 */
package com.bralatec.sell.interfaces

import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

interface SearchSupportedContainer {
    fun configureSearchLayout(fragment: ZCFragment, searchUICallback: SearchUICallback, hintText: String): SearchUIClientHelper
}
