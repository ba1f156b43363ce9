package com.bralatec.sell

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

/**
 * The search field a screen opens in its toolbar: it covers the toolbar's own views while shown
 * and tells the callback every text change.
 */
object CustomToolbarUtil {

    @JvmStatic
    fun configureAndGetSearchLayoutInToolbar(activity: AppCompatActivity, fragment: Fragment, toolbar: Toolbar,
                                             searchUICallback: SearchUICallback, hintText: String): SearchUIClientHelper {
        return ToolbarSearchUIClientHelper(activity, toolbar, searchUICallback, hintText)
    }

    private class ToolbarSearchUIClientHelper(
        private val activity: AppCompatActivity,
        private val toolbar: Toolbar,
        private val callback: SearchUICallback,
        private val hintText: String
    ) : SearchUIClientHelper {

        private var searchLayout: LinearLayout? = null
        private var searchEditText: EditText? = null
        private val hiddenViews = ArrayList<View>()

        override val isSearchUIShowing: Boolean
            get() = searchLayout?.visibility == View.VISIBLE

        private fun createSearchLayout(): LinearLayout {
            searchLayout?.let { return it }
            val density = activity.resources.displayMetrics.density
            val textColor = ZCBaseUtilKt.getThemeColorForMenuIcon(activity)
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            val backIcon = ZCCustomTextView(activity, null)
            backIcon.setFontIcon(true)
            backIcon.text = activity.getString(R.string.icon_backarrow)
            backIcon.gravity = Gravity.CENTER
            backIcon.setTextColor(textColor)
            backIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            backIcon.setOnClickListener {
                if (hideSearch()) {
                    callback.onTextChanged("")
                }
                callback.onBackIconPressed()
            }
            layout.addView(backIcon, LinearLayout.LayoutParams((48 * density).toInt(), LinearLayout.LayoutParams.MATCH_PARENT))
            val editText = EditText(activity)
            editText.hint = hintText
            editText.background = null
            editText.setSingleLine()
            editText.setTextColor(textColor)
            editText.setHintTextColor(com.zoho.creator.ui.base.ZCBaseUtil.getColorWithAlpha(textColor, 0.6f))
            editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (isSearchUIShowing) {
                        callback.onTextChanged(s?.toString() ?: "")
                    }
                }
            })
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    callback.onEditorActionPerformed()
                    true
                } else {
                    false
                }
            }
            layout.addView(editText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            layout.visibility = View.GONE
            toolbar.addView(layout, Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT))
            searchLayout = layout
            searchEditText = editText
            return layout
        }

        override fun showSearchUI(fragment: Fragment, searchString: String?, shouldFocusEditText: Boolean): Boolean {
            if (isSearchUIShowing || !fragment.isAdded) {
                return false
            }
            val layout = createSearchLayout()
            hiddenViews.clear()
            for (index in 0 until toolbar.childCount) {
                val child = toolbar.getChildAt(index)
                if (child !== layout && child.visibility == View.VISIBLE) {
                    child.visibility = View.GONE
                    hiddenViews.add(child)
                }
            }
            layout.visibility = View.VISIBLE
            val editText = searchEditText ?: return true
            editText.setText(searchString ?: "")
            editText.setSelection(editText.text.length)
            if (shouldFocusEditText) {
                editText.requestFocus()
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
            return true
        }

        private fun hideSearch(): Boolean {
            if (!isSearchUIShowing) {
                return false
            }
            hideKeyboard()
            searchLayout?.visibility = View.GONE
            hiddenViews.forEach { it.visibility = View.VISIBLE }
            hiddenViews.clear()
            searchEditText?.setText("")
            return true
        }

        override fun hideSearchUI(fragment: Fragment): Boolean {
            val hidden = hideSearch()
            if (hidden) {
                callback.onTextChanged("")
            }
            return hidden
        }

        override fun removeSearchUI(fragment: Fragment) {
            hideSearch()
            searchLayout?.let { toolbar.removeView(it) }
            searchLayout = null
            searchEditText = null
        }

        override fun hideKeyboardIfShowing(fragment: Fragment): Boolean {
            return hideKeyboard()
        }

        private fun hideKeyboard(): Boolean {
            val editText = searchEditText ?: return false
            return (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }
}
