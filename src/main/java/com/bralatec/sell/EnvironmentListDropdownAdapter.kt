package com.bralatec.sell

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The environments of an application in the grid's dropdown: the current one in the theme colour,
 * the ones the user cannot open greyed out.
 */
class EnvironmentListDropdownAdapter(
    private val context: Context,
    private val zcApp: ZCApplication,
    private val environmentList: List<ZCEnvironment>
) : BaseAdapter() {

    override fun getCount() = environmentList.size

    override fun getItem(position: Int): ZCEnvironment = environmentList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val textView = convertView as? ZCCustomTextView ?: ZCCustomTextView(context, null).apply {
            val scale = context.resources.displayMetrics.density
            setPadding((16 * scale).toInt(), (10 * scale).toInt(), (24 * scale).toInt(), (10 * scale).toInt())
            textSize = 15f
        }
        val environment = getItem(position)
        textView.text = context.getString(
            when (environment) {
                ZCEnvironment.DEVELOPMENT -> R.string.ui_label_environment_dev
                ZCEnvironment.STAGE -> R.string.ui_label_environment_stage
                else -> R.string.ui_label_environment_production
            }
        )
        val isCurrent = environment == zcApp.currentEnvironment
        textView.setTypeface(null, if (isCurrent) Typeface.BOLD else Typeface.NORMAL)
        textView.setTextColor(
            when {
                !zcApp.isEnvironmentAvailable(environment) -> ContextCompat.getColor(context, R.color.dashboard_bottom_bar_unselected_item_color)
                isCurrent -> ZCBaseUtil.getThemeColor(context)
                else -> ContextCompat.getColor(context, R.color.dashboard_grid_item_label_color)
            }
        )
        return textView
    }
}
