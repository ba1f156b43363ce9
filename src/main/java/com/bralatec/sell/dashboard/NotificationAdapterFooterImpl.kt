/*
 * Gives a custom recycler view one progress footer while more notifications remain to load, and no
 * headers. The footer view is inflated once in init and returned for every footer request.
 * getFooterCount reads notificationInfo on each call, so swapping that var or reaching the last
 * page hides the footer at the next count.
 */
package com.bralatec.sell.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.ui.base.ZCBaseActivity

class NotificationAdapterFooterImpl(private val activity: ZCBaseActivity,
                                    private val recyclerView: RecyclerView,
                                    var notificationInfo: ZCNotificationListInfo
                                    ) : CustomRecyclerViewHeaderFooterHelper {


	private lateinit var footerLayout: View

	companion object {
	}

	init {
		// configure runs during construction, so footerLayout is set before any getView call.
		configure()
	}

	private fun configure(){
		// Passing recyclerView as the parent with attachToRoot false makes the inflater create
		// layoutParams, which is why the width can be set on the next lines.
		footerLayout = LayoutInflater.from(activity).inflate(R.layout.layout_for_small_progressbar, recyclerView, false).apply {
			visibility = View.VISIBLE
			this.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
		}
	}

	override fun getFooterCount(): Int {
		// The footer stays until notificationInfo.isLastReached becomes true.
		return if(!notificationInfo.isLastReached){
			1
		} else {
			0
		}
	}

	override fun getHeaderCount(): Int {
		return 0
	}

	// 6001 is the view type of the progress footer
	override fun getView(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, viewType: Int): View {
		// Any view type other than 6001 throws IllegalStateException.
		return when(viewType){
			6001 -> footerLayout
			else -> throw IllegalStateException()
		}
	}

	override fun getViewType(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, position: Int): Int {
		// Every position gets 6001 whatever the item type; with no headers, only the footer asks.
		return 6001
	}

	/**
	 * The footer is static, so there is nothing to bind.
	 */
	override fun onBindView(view: View, position: Int) {
		
	}
}
