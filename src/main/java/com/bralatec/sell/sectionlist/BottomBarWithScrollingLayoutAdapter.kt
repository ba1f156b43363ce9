/*
 * Feeds a horizontally scrolling bottom bar whose items are sections or components, though the
 * adapter is generic and only binds text and link names for ZCSection and ZCComponent. The minimum
 * item width is computed once at construction from the screen width and the starting item count.
 * Each bind highlights the item whose link name equals selectedIndexUniqueKey and sends taps to
 * the registered listener. Callers that change the items or the selected key must notify the
 * adapter themselves, because neither setter does.
 */
package com.bralatec.sell.sectionlist

import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseUtilKt

class BottomBarWithScrollingLayoutAdapter<T>(
    private val activity: AppCompatActivity,
    zcApp: ZCApplication,
    private var itemList: List<T>

) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)
    private var onItemClickListener: OnItemClickListener<T>? = null
    private val themeTextColor = ZCBaseUtilKt.getThemeTextColor(zcApp.themeColor, activity)
    private val minimumItemWidth: Int
    /**
     * Link name of the highlighted item; it takes effect only on views bound after it changes.
     */
    var selectedIndexUniqueKey: String = ""

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>?) {
        this.onItemClickListener = onItemClickListener
    }

    init {
        val displayMetrics = DisplayMetrics().also {
            activity.windowManager.defaultDisplay.getMetrics(it)
        }
        val globalWidth = displayMetrics.widthPixels
        // More than four items get two ninths of the screen each, so a 1080 px screen gives 240 px
        // and about four and a half items show before scrolling. Fewer items share the width
        // evenly, so three items give 360 px each. The list must be non-empty here, because
        // integer division by zero throws.
        minimumItemWidth = if (itemList.size > 4) {
            (globalWidth * 2) / 9
        } else {
            globalWidth / itemList.size
        }
    }

    private class ViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.textViewSecAsTab)
        val iconTextView: TextView = itemView.findViewById(R.id.textViewSecIcon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(
            R.layout.layout_for_tabs_in_sectionsastab,
            parent,
            false
        ) as LinearLayout
        // Wrap-content lets long labels widen an item, while the minimum width set below keeps
        // short ones from shrinking under the computed share.
        view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        val holder = ViewHolder(view)
        view.background =
            ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.drawable.bottom_bar_ripple_background, R.color.twelve_percent_white)
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.minimumWidth = minimumItemWidth
        holder.nameTextView.gravity = Gravity.CENTER_HORIZONTAL
        holder.iconTextView.gravity = Gravity.CENTER_HORIZONTAL
        return holder
    }

    /**
     * The icon is set for any item type, but the name and key are set only for sections and
     * components. Colours and text size are set in both branches, because a recycled holder still
     * carries the selected styling from its last bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        holder as ViewHolder
        val item = itemList[i]
        ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, item, holder.iconTextView)
        val itemKey: String = if (item is ZCSection) {
            holder.nameTextView.text = item.sectionName
            item.sectionLinkName.orEmpty()
        } else if (item is ZCComponent) {
            holder.nameTextView.text = item.componentName
            item.componentLinkName
        } else {
            ""
        }
        if (itemKey == selectedIndexUniqueKey) {
            holder.nameTextView.setTextColor(themeTextColor)
            holder.iconTextView.setTextColor(themeTextColor);
            holder.nameTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                activity.resources.getDimension(R.dimen.seleceted_bottom_bar_textsize)
            );
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(activity, R.color.bottom_bar_text_color))
            holder.iconTextView.setTextColor(ContextCompat.getColor(activity, R.color.bottom_bar_text_icon_color_))
            holder.nameTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                activity.resources.getDimension(R.dimen.bottom_bar_fixed_textsize)
            );
        }
        // The lambda captures the item bound at this moment, so a tap reports that item even if
        // the list is later replaced without a rebind.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }
    }

    override fun getItemCount() = itemList.count()

    fun setItemsForAdapter(items: List<T>) {
        this.itemList = items
    }

    /**
     * Scans linearly and returns the first item whose link name matches. It returns -1 when
     * nothing matches. It also returns -1 as soon as it meets an item that is neither a section
     * nor a component, so later items are never checked.
     */
    fun getItemPosition(compLinkName: String): Int {
        itemList.forEachIndexed { index: Int, item: T ->
            when (item) {
                is ZCSection -> {
                    if (item.sectionLinkName == compLinkName) {
                        return index
                    }
                }
                is ZCComponent -> {
                    if (item.componentLinkName == compLinkName) {
                        return index
                    }
                }

                else -> {
                    return -1
                }
            }
        }
        return -1
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }
}
