/*
 * Builds the approval screen's toolbar title and an optional filter dropdown shown as a secondary
 * title. initializeTitleView must run first. It sets the title, then assigns and hides the
 * lateinit spinnerTextView that configureTitleView later uses. When there are more than two
 * filters, tapping the label or the main title opens a dialog of radio buttons. Picking one
 * updates the label, passes the chosen index to the caller's lambda and closes the dialog. The
 * context must be an Activity whose layout holds the toolbar.
 */
package com.bralatec.sell.approval

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bralatec.sell.R
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class ApprovalContainerUIBuilderHelper(private val context: Context) {
    /**
     * Assigned only in setListenerForToolbar, so calling configureTitleView before
     * initializeTitleView throws UninitializedPropertyAccessException.
     */
    private lateinit var spinnerTextView: ZCCustomTextView
    /**
     * Screen density used to turn dp sizes into pixels in the dialog, e.g. a 48 dp row at density
     * 2.0 is 96 px.
     */
    private val dip: Float

    init {
        dip = context.resources.displayMetrics.density
    }

    fun initializeTitleView(zcComponent: ZCComponent) {
        val toolbar = (context as Activity).findViewById<Toolbar>(R.id.toolBarStartScreen)
        val title = toolbar.findViewById<TextView>(R.id.actionBarTitle)
        // When the name equals the link name, only "zc_pending" and "zc_completed" get localized
        // titles; any other such component keeps the title the toolbar already shows.
        if (zcComponent.componentName == zcComponent.componentLinkName) {
            when (zcComponent.componentLinkName) {
                "zc_pending" -> {
                    title.text = context.getString(R.string.approval_message_pendingtasks)
                }
                "zc_completed" -> {
                    title.text = context.getString(R.string.approval_message_completedtasks)
                }
                else -> {
                    //Do nothing
                }
            }
        } else {
            title.text = zcComponent.componentName
        }
        setListenerForToolbar(toolbar)
    }

    private fun setListenerForToolbar(toolbar: Toolbar) {
        spinnerTextView = toolbar.findViewById(R.id.actionBarSecondaryTitleView)
        // Stays hidden until configureTitleView finds enough filters to show.
        spinnerTextView.visibility = View.GONE
        spinnerTextView.text = context.getString(R.string.approval_message_allforms)
        spinnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.0f)
        val topPadding = (5 * context.resources.displayMetrics.density).toInt()
        val drawable = FontIconDrawable(
            context, context.getString(R.string.icon_dropdown),
            6, Color.WHITE
        )
        drawable.setPadding(0, topPadding, 0, 0)
        // Mutating first keeps the color filter from spreading to other drawables sharing the same
        // constant state.
        drawable.mutate()
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        spinnerTextView.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            drawable, null
        )
        spinnerTextView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, context))
        val title = toolbar.findViewById<TextView>(R.id.actionBarTitle)
        // Tapping the main title forwards the click to the label; this opens nothing while the
        // label has no click listener.
        title.setOnClickListener { spinnerTextView.performClick() }
    }

    fun configureTitleView(filterList: List<String>, selectedIndex: Int, resultLambda: (Int) -> Unit) {
        // Two or fewer entries hide the dropdown and drop its listener, so title taps also do
        // nothing; otherwise selectedIndex must be a valid index into filterList.
        if (filterList.size <= 2) {
            spinnerTextView.visibility = View.GONE
            spinnerTextView.setOnClickListener(null)
        } else {
            spinnerTextView.visibility = View.VISIBLE
            spinnerTextView.text = filterList[selectedIndex]
            spinnerTextView.setOnClickListener {
                // A fresh dialog is built on each tap with the selectedIndex captured here, so the
                // preselected button is always this index, not the last one picked.
                val alertDialog = getFormSelectionDialog(filterList, selectedIndex, resultLambda)
                alertDialog.show()
            }
        }
    }

    private fun getFormSelectionDialog(list: List<String>, selectedIndex: Int, function: (Int) -> Unit): AlertDialog {
        val alertDialog: AlertDialog
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.approval_message_filterby))

        builder.setNegativeButton(R.string.ui_label_cancel) { dialog, which ->
            dialog.cancel()
        }

        val radioButtonList = ArrayList<RadioButton>()
        val radioGroup = RadioGroup(context)
        for (count in list.indices) {
            val radioButton = RadioButton(context)
            // Every row is 48 dp high; only the first gets a 19 dp top margin to separate it from
            // the dialog title.
            val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (48 * dip).toInt())
            if (count == 0) {
                params.setMargins((25 * dip).toInt(), (19 * dip).toInt(), (16 * dip).toInt(), 0)
                params.marginStart = (25 * dip).toInt()
                params.marginEnd = (16 * dip).toInt()
            } else {
                params.setMargins((25 * dip).toInt(), 0, 0, 0)
                params.marginStart = (25 * dip).toInt()
                params.marginEnd = (16 * dip).toInt()
            }
            radioButton.layoutParams = params
            radioButton.text = list[count]
            radioButton.setPaddingRelative((26 * dip).toInt(), 0, 0, 0)
            radioButton.textSize = 16f
            radioButton.gravity = Gravity.CENTER_VERTICAL
            // Checked before the change listener is attached, so the preselection does not fire
            // the callback.
            if (count == selectedIndex) {
                radioButton.isChecked = true
            }
            radioGroup.addView(radioButton)
            radioButtonList.add(radioButton)

            // Divider below the first and the last option
            if (count == 0 || count == list.size - 1) {
                val view = View(context)
                // Dividers are 1 px tall, not scaled by density.
                view.layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1)
                view.setBackgroundColor(context.resources.getColor(R.color.dividercolor))
                radioGroup.addView(view)
            }
        }
        // The scroll view lets long filter lists scroll inside the dialog.
        val scrollView = ScrollView(context)
        scrollView.addView(radioGroup)
        builder.setView(scrollView)
        alertDialog = builder.create()
        // Attached after create so the listener can dismiss the finished dialog.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<View>(checkedId) as RadioButton
            // The index comes from radioButtonList, not the group's child position, because
            // dividers also sit in the group; with three options the children are b0, divider, b1,
            // b2, divider, so b1 is child 2 but list index 1.
            val clickedIndex = radioButtonList.indexOf(radioButton)
            spinnerTextView.text = list[clickedIndex]
            function.invoke(clickedIndex)
            alertDialog.dismiss()
        }
        return alertDialog
    }
}
