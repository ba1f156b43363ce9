/*
 * Manages the parts of the section-list screen outside the list itself: an offline-entries banner
 * and the empty or error messages. initUIObjects must run before handleError, because the views it
 * looks up start out null and every later access uses safe calls that silently do nothing.
 * configureOfflineEntriesLayout stores the banner, asks the view model to refresh, and observes
 * offlineDataModelLiveData for the activity's lifecycle. Each emission goes to the callback first
 * and then redraws the banner. A tap on the banner opens the offline form for a single entry and
 * the dashboard options screen otherwise.
 */
package com.bralatec.sell.sectionlist

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bralatec.sell.DashboardOptionsActivity
import com.bralatec.sell.R
import com.bralatec.sell.dashboard.OfflineFormActivity
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class DefaultSectionListLayoutHandler(
    private val activity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel,
    private val defaultUIHandlerCallback: SectionListLayoutConstructor.DefaultUIHandlerCallback
) {
    private var noComponentsAvailableTxtView: ZCCustomTextView? = null
    private var messageLayout: ViewStub? = null
    private var offlineEntriesLayout: RelativeLayout? = null
    private var offlineEntriesCountTextView: ZCCustomTextView? = null

    fun initUIObjects() {
        noComponentsAvailableTxtView =
            activity.findViewById(R.id.textview_to_display_no_components_available)
        messageLayout = activity.findViewById(R.id.message_layout_container)
    }

    /**
     * With a null layout there is no banner and no refresh request, but the observer is still
     * registered, so the callback keeps receiving offline data. Each call adds another observer,
     * so calling this twice delivers every update twice.
     */
    fun configureOfflineEntriesLayout(offlineEntriesLayout: RelativeLayout?) {
        if (offlineEntriesLayout != null) {
            this.offlineEntriesLayout = offlineEntriesLayout
            offlineEntriesCountTextView = offlineEntriesLayout.findViewById(
                R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar
            )
            this.offlineEntriesLayout?.run {
                this.bringToFront()
                this.requestFocus()
            }
            viewModel.updateOfflineEntry()
        }
        setOfflineEntriesObserver()
    }

    private fun setOfflineEntriesObserver() {
        viewModel.offlineDataModelLiveData.observe(activity) {
            defaultUIHandlerCallback.sendOfflineEntryDataUpdateCallback(it)
            // The callback is notified before this check, so it is notified even when no banner
            // exists.
            if (offlineEntriesLayout == null) return@observe
            // The banner shows only for a positive count; a null model or a count of zero hides it
            // with GONE.
            if (it != null && it.recordsCount > 0) {
                offlineEntriesLayout?.run {
                    this.bringToFront()
                    this.requestFocus()
                }
                if (offlineEntriesLayout?.visibility != View.VISIBLE) {
                    offlineEntriesLayout?.visibility = View.VISIBLE
                }
                // The listener is set again on every emission so that it captures the latest model
                // and count.
                setOnClickListenerForOfflineEntriesLayout(offlineEntriesLayout, it)
                // Failed entries use a fixed colour and other entries use the theme colour. A
                // count of 1 uses a singular string; any other count is shown as the number, a
                // space, then the label, as in "3 " followed by the failed-entries label.
                if (it.isFailedEntries) {
                    offlineEntriesLayout?.setBackgroundColor(Color.parseColor("#F0492D"))
                    if (it.recordsCount == 1) {
                        offlineEntriesCountTextView?.text =
                            activity.resources.getString(R.string.one_failed_entry)
                    } else {
                        offlineEntriesCountTextView?.text =
                            it.recordsCount.toString() + " " + activity.resources.getString(
                                R.string.ui_label_failedentries
                            )
                    }
                } else {
                    offlineEntriesLayout?.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.theme_color_one
                        )
                    )
                    if (it.recordsCount == 1) {
                        offlineEntriesCountTextView?.text =
                            activity.resources.getString(R.string.one_offline_entry)

                    } else {
                        offlineEntriesCountTextView?.text =
                            it.recordsCount.toString() + " " + activity.resources.getString(R.string.applicationlist_label_offlineentries)
                    }
                }
            } else {
                offlineEntriesLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * With exactly one record, the offline form opens and receives a component session id only
     * when the model holds a component reference. REORDER_TO_FRONT brings an existing instance
     * forward instead of stacking a new one. With more records, the dashboard options screen opens
     * with fixed position and screen extras.
     */
    private fun setOnClickListenerForOfflineEntriesLayout(
        layout: RelativeLayout?,
        model: ApplicationDashboardViewModel.OfflineEntryDataModel
    ) {
        layout?.setOnClickListener {
            if (model.recordsCount == 1) {
                val intent = Intent(activity, OfflineFormActivity::class.java)
                model.singleComponentReference?.run {
                    val componentSession =
                        ZCAppSessionManagement.createZCComponentSession(this)
                    intent.putExtra(
                        "ZC_COMPONENT_SESSION_ID",
                        componentSession.objSessionId
                    )
                }
                intent.putExtra("ISFAILEDENTRIES", model.isFailedEntries)
                intent.putExtra("FROM_COMPONENT_ACTIVITY", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            } else {
                val offlineEntryIntent =
                    Intent(activity, DashboardOptionsActivity::class.java)
                offlineEntryIntent.putExtra("POSITION", 2)
                offlineEntryIntent.putExtra("FROM_OFFLINE", false)
                offlineEntryIntent.putExtra("OFFLINE_ENTRY_EDIT", false)
                offlineEntryIntent.putExtra("FROM_COMPONENTS", true)
                offlineEntryIntent.putExtra("LOAD_SCREEN", 4)
                activity.startActivity(offlineEntryIntent)
            }
        }
    }

    /**
     * Each error type uses its own view. A generic error writes its message into the no-components
     * text and leaves the message layout untouched. The other two types hide that text and reveal
     * the message layout.
     */
    fun handleError(errorData: ErrorData) {
        when (errorData) {
            is GenericError -> {
                noComponentsAvailableTxtView?.text = errorData.message
                noComponentsAvailableTxtView?.visibility = View.VISIBLE
            }
            is WorkAppSetupInCompleteError -> {
                noComponentsAvailableTxtView?.visibility = View.GONE
                // Making the ViewStub visible inflates it, so this must come before the lookups
                // below, which return null until the stub's views exist.
                messageLayout?.visibility = View.VISIBLE
                activity.findViewById<ZCCustomTextView?>(R.id.title_msg_textview)
                    ?.setText(R.string.sectionlist_workapp_incompletesetup_titlemsg)
                activity.findViewById<ZCCustomTextView?>(R.id.description_msg_textview)
                    ?.setText(R.string.sectionlist_workapp_incompletesetup_errormsg)
            }
            is ZCExceptionError -> {
                noComponentsAvailableTxtView?.visibility = View.GONE
                messageLayout?.visibility = View.VISIBLE
                // The exception type picks the container for the reload page: type 5 uses the
                // message-display layout and every other type uses the network-error layout, with
                // the same exception and async properties passed in both cases.
                if (errorData.exception.type == 5) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(
                        activity,
                        null,
                        activity.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay),
                        errorData.exception,
                        errorData.asyncProperties
                    )
                } else {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(
                        activity,
                        null,
                        activity.findViewById<RelativeLayout>(R.id.networkerrorlayout),
                        errorData.exception,
                        errorData.asyncProperties
                    )
                }
            }
        }
    }
}
