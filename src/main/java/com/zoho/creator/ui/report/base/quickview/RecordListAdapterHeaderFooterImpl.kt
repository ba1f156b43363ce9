/*
 * Supplies the header and footer rows that a custom RecyclerView helper wraps around a report's
 * record list. At most one header appears, and only when a header view has been set. Up to three
 * footers (load-more, network-error retry and a search button) appear according to their enabled
 * flags, and always in that order. The helper asks for counts, maps each position to a view-type
 * id through getViewType, builds the view with getView and then calls onBindView. Bound footers
 * are tracked weakly, so setTranslationXForFooter can shift every live footer at once; taps on the
 * load-more and retry rows are forwarded to the Callback.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * An optional Configuration only changes the search footer's padding; without one, that padding
 * depends on the report's isPadding flag.
 */
class RecordListAdapterHeaderFooterImpl(private val context: Context, private val report: ZCReport,
    private val config: RecordListAdapterHeaderFooterImpl.Configuration? = null) : CustomRecyclerViewHeaderFooterHelper
{
    // Receives taps from the footer rows; while no callback is set, those taps do nothing.
    interface Callback {
        fun onLoadMoreLayoutClicked()
        fun onRetryLayoutClicked()
    }

    companion object {
        /**
         * Footer view-type ids are kept distinct from the header id, so getView can dispatch on
         * the number alone.
         */
        private const val LOAD_MORE_FOOTER_ID = 6001
        private const val NETWORK_ERROR_FOOTER_ID = 6002
        private const val ZIA_SEARCH_BTN_FOOTER_ID = 6003

        private const val HEADER_VIEW_ID = 5001
    }

    private var headerView : View? = null

    private var callback : Callback? = null

    private val inflater : LayoutInflater = LayoutInflater.from(context)

    // Acts as a template: getView copies it into a new LayoutParams for every view, so no two
    // views share one instance.
    private var layoutParams : RecyclerView.LayoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    /**
     * translation X value for all footer items
     */
    private var footerTranslateX = 0f

    // Toggling a footer flag changes getFooterCount and shifts the positions of the footers after
    // it.
    var isLoadMoreFooterEnabled = false

    var isNetworkErrorFooterEnabled = false

    private var isZiaSearchBtnFooterEnabled = false

    // When false, the load-more footer is built with its progress bar gone and its tap area
    // visible; this is decided at inflation, not at bind time.
    var showLoaderForLoadMore = true
        private set

    /**
     * A weak listener mapping for all footers to update their translationX value
     */
    private val clientCallbackListeners = WeakHashMap<View, ClientCallbackListenerImpl>()

    fun setZiaSearchBtnFooterEnabled(isZiaSearchBtnFooterEnabled: Boolean) {
        this.isZiaSearchBtnFooterEnabled = isZiaSearchBtnFooterEnabled
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setLayoutParams(layoutParams: RecyclerView.LayoutParams) {
        this.layoutParams = layoutParams
    }

    override fun getHeaderCount(): Int {
        return if (headerView == null) 0 else 1
    }

    override fun getFooterCount(): Int {
        var footerCount = 0
        if(isLoadMoreFooterEnabled){
            footerCount++
        }
        if(isNetworkErrorFooterEnabled){
            footerCount++
        }
        if(isZiaSearchBtnFooterEnabled){
            footerCount++
        }
        return footerCount
    }

    // Footer positions count from zero within the footer section. For example, with load-more off
    // and both error and search on, error is at 0 and search is at 1. Any header position maps to
    // the single header id.
    override fun getViewType(type: CustomRecyclerViewHeaderFooterHelper.ItemType, postion: Int): Int {

        when (type) {
            CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER -> {
                val networkErrorPosition = if (isLoadMoreFooterEnabled) 1 else 0
                if(isLoadMoreFooterEnabled && postion == 0) {
                    return LOAD_MORE_FOOTER_ID
                }
                if(isNetworkErrorFooterEnabled && postion == networkErrorPosition) {
                    return NETWORK_ERROR_FOOTER_ID
                }
                if(isZiaSearchBtnFooterEnabled && postion == networkErrorPosition + (if (isNetworkErrorFooterEnabled) 1 else 0)) {
                    return ZIA_SEARCH_BTN_FOOTER_ID
                }
            }
            CustomRecyclerViewHeaderFooterHelper.ItemType.HEADER -> {
                return HEADER_VIEW_ID
            }
            else -> {}
        }
        // Reached for a footer position that no enabled footer claims.
        throw IllegalStateException()
    }

    // The header returns the same instance on every call, while each footer is freshly built. A
    // header request made while headerView is null ends in the exception below.
    override fun getView(type : CustomRecyclerViewHeaderFooterHelper.ItemType, viewtype: Int): View {
        val view = when(viewtype) {
            HEADER_VIEW_ID -> headerView
            LOAD_MORE_FOOTER_ID -> getFooterView()
            NETWORK_ERROR_FOOTER_ID -> getFooterErrorLayoutView()
            ZIA_SEARCH_BTN_FOOTER_ID -> getZiaSearchFooterView()
            else -> null
        }
        if (view == null) {
            throw IllegalStateException()
        }
        view.layoutParams = RecyclerView.LayoutParams(layoutParams)
        return view
    }

    override fun onBindView(view: View, viewtype: Int) {
        when(viewtype) {
            LOAD_MORE_FOOTER_ID, NETWORK_ERROR_FOOTER_ID, ZIA_SEARCH_BTN_FOOTER_ID  -> {
                // Applies the current offset so that a newly bound footer lines up with footers
                // that were already shifted.
                view.translationX = footerTranslateX
                registerClientCallbackListener(view, ClientCallbackListenerImpl(view))
            }
        }
    }

    // The stored value covers footers bound later, and the notify step moves footers that are
    // already bound.
    fun setTranslationXForFooter(translationX : Float){
        footerTranslateX = translationX
        notifyTranslationXChange(translationX)
    }

    private fun getFooterView() : View{
        // Inflated without a parent; its layout params are assigned afterwards by getView.
        val footerView = inflater.inflate(R.layout.footer, null, false)
        val layout = footerView as RelativeLayout
        val mProgress : ProgressBar = layout.findViewById<View>(R.id.marker_progress) as ProgressBar
        val loadMoreLayout = layout.findViewById<View>(R.id.loadmore_layout) as LinearLayout
        val tv: TextView = layout.findViewById<View>(R.id.loadmore_text_view) as ZCCustomTextView
        tv.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        tv.text = ZCViewUtil.getMessage(
            context,
            report,
            R.string.recordlisting_htmlinline_footer_label_loadmorerecords
        )
        if (!showLoaderForLoadMore){
            mProgress.visibility = View.GONE
            loadMoreLayout.visibility = View.VISIBLE
        }
        loadMoreLayout.setOnClickListener {
            callback?.onLoadMoreLayoutClicked()
        }
        return layout
    }


    private fun getFooterErrorLayoutView(): View {
        val errorView: View = inflater.inflate(R.layout.networkerror_retry_layout, null)
        val layout : RelativeLayout = errorView as RelativeLayout
        val errorRetryLayout : View = layout.findViewById(R.id.retryLayout)
        // A transparent background lets the list behind show through the retry area.
        errorRetryLayout.setBackgroundColor(Color.parseColor("#00000000"))
        layout.findViewById<TextView>(R.id.retryTextView).setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        errorRetryLayout.setOnClickListener {
            callback?.onRetryLayoutClicked()
        }
        return layout
    }


    private fun getZiaSearchFooterView(): View {
        val ziaFooterView = ZCViewUtil.getZiaSearchFooterView(context, report)
        // Padding precedence: config wins, then report padding gives none, and otherwise 8dp on
        // top only. For example, a config with top 4 and bottom 12 yields dp2px(4) and dp2px(12).
        if (config != null){
            ziaFooterView.setPadding(
                0,
                ZCBaseUtil.dp2px(config.ziaFooterTopPadding, context),
                0,
                ZCBaseUtil.dp2px(config.ziaFooterBottomPadding, context)
            )
        }else if (report.isPadding){
            ziaFooterView.setPadding(0, 0, 0, 0)
        }else {
            ziaFooterView.setPadding(0, ZCBaseUtil.dp2px(8, context), 0, 0)
        }
        return ziaFooterView
    }

    private fun registerClientCallbackListener(view : View, listener: ClientCallbackListenerImpl){
        clientCallbackListeners[view] = listener
    }

    // Listeners whose views have been collected simply skip the update through their null
    // reference check.
    private fun notifyTranslationXChange(translationX: Float){
        for (listeners in clientCallbackListeners){
            listeners.value.onSetTranslationX(translationX)
        }
    }

    // Holds the view weakly because a WeakHashMap value that strongly referenced its own key would
    // keep that entry from ever being cleared.
    private class ClientCallbackListenerImpl(view: View) {

        private val weakRef = WeakReference(view)

        fun onSetTranslationX(translationX: Float){
            weakRef.get()?.let {
                it.translationX = translationX
            }
        }
    }

    // Both paddings are in dp and are converted with dp2px when the search footer is built.
    class Configuration{
        var ziaFooterTopPadding = 0
        var ziaFooterBottomPadding = 0
    }
}
