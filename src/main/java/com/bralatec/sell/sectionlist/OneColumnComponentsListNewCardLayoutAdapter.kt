package com.bralatec.sell.sectionlist

import android.app.Activity
import com.bralatec.sell.R

/**
 * The one-column section list of layout 6: every component on a card of its own.
 */
class OneColumnComponentsListNewCardLayoutAdapter(activity: Activity, dataHolders: List<DataHolder>) :
    OneColumnComponentsListAdapter(activity, dataHolders, false) {

    override fun getComponentLayout() = R.layout.sectionlist_component_card_item
}
