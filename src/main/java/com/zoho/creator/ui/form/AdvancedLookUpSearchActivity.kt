/*
 * start stores the form and the lookup's record value as shared user objects and opens this
 * screen. onCreate reads them back and finishes at once if either is missing, then builds its
 * layout in code. loadDisplayFields fills displayFields in the background. Tapping a field passes
 * that same object to the condition screen through a user object. On return, the list is redrawn
 * from those objects, and nothing is read from the result intent. search lists the choices
 * matching the conditioned fields, and select writes the tapped choice into the record value and
 * answers with its key.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Advanced search of a lookup field: the lookup's display fields, each given a condition on the
 * condition screen (AdvancedLookUpSearchConditionSelectActivity), then the matching choices; the
 * choice tapped becomes the field's value (RESULT_OK, extra SELECTED_CHOICE_KEY).
 */
class AdvancedLookUpSearchActivity : FormContainerActivity() {
    /**
     * Both come from the user-object store that start fills, and both are null until onCreate
     * reads them.
     */
    private var form: ZCForm? = null
    private var recordValue: ZCRecordValue? = null
    /**
     * The searchable display fields, each holding its own condition and search value. They are the
     * source list that the adapter copies and that search filters.
     */
    private val displayFields = ArrayList<DisplayFieldForSearch>()
    private lateinit var adapter: AdvancedLookUpSearchAdapter
    private lateinit var fieldsView: RecyclerView
    private lateinit var resultsView: ListView
    private lateinit var progressBar: ProgressBar
    /**
     * Indexes match resultsView rows, so a tapped row's position maps straight to its choice.
     */
    private val results = ArrayList<ZCChoice>()

    override fun canWorkWithoutCurrentObjects(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? gives null for a missing or differently typed object, so the check below finishes
        // the screen.
        form = ZCBaseUtil.getUserObject(FormSubScreenContainerFragment.LOADED_FORM_KEY) as? ZCForm
        recordValue = ZCBaseUtil.getUserObject(LOOKUP_RECORD_VALUE_KEY) as? ZCRecordValue
        val field = recordValue?.field
        if (form == null || field == null) {
            finish()
            return
        }
        title = field.displayName
        ZCBaseUtil.createSearchOperatorMap(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        fieldsView = RecyclerView(this)
        fieldsView.layoutManager = LinearLayoutManager(this)
        progressBar = ProgressBar(this)
        progressBar.visibility = View.GONE
        val searchButton = Button(this)
        searchButton.text = getString(R.string.ui_label_search)
        searchButton.setOnClickListener { search() }
        resultsView = ListView(this)
        // The field list and the result list each get height 0 with weight 1, so they split the
        // leftover height equally. The progress bar and button take only their own height.
        layout.addView(fieldsView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(progressBar)
        layout.addView(searchButton)
        layout.addView(resultsView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)
        // Starts empty; refreshFields fills it once the display fields are loaded.
        adapter = AdvancedLookUpSearchAdapter(this, ArrayList<DisplayFieldForSearch?>(), ZCBaseUtil.getThemeColor(this))
        adapter.setOnItemClickListener(object : AdvancedLookUpSearchAdapter.OnMultiSearchItemClickListener {
            override fun onItemClick(view: View?) {
                // A null view gives -1, and the condition screen opens only when getItem returns a
                // field.
                val position = if (view != null) fieldsView.getChildAdapterPosition(view) else -1
                adapter.getItem(position)?.let { openCondition(it) }
            }
        })
        adapter.setOnDeleteClickListener(object : AdvancedLookUpSearchAdapter.OnDeleteClickListener {
            override fun onDeleteClick(view: View?, pos: Int) {
                adapter.getItem(pos)?.let {
                    // Clearing both values removes the field from the next search, because search
                    // keeps only fields with a condition.
                    it.zcCondition = null
                    it.searchValue = null
                    refreshFields()
                }
            }
        })
        fieldsView.adapter = adapter
        // position indexes results, the same list the result adapter was built from.
        resultsView.setOnItemClickListener { _, _, position, _ -> select(results[position]) }
        loadDisplayFields()
    }

    private fun loadDisplayFields() {
        val field = recordValue!!.field
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            val fields = withContext(Dispatchers.IO) {
                try {
                    // For example, a field with no display fields of its own loads them from the
                    // form instead.
                    field.displayFieldsForSearch.takeIf { it.isNotEmpty() } ?: ZOHOCreatorFormUtil.getLookupDisplayFields(form!!, field)
                } catch (e: ZCException) {
                    // The dialog is shown on the main thread. The error yields an empty list, so
                    // the screen stays open with no fields.
                    withContext(Dispatchers.Main) { ZCBaseUtil.showAlertDialog(this@AdvancedLookUpSearchActivity, e.message, "") }
                    emptyList()
                }
            }
            progressBar.visibility = View.GONE
            displayFields.clear()
            // Only searchable fields are listed.
            displayFields.addAll(fields.filter { it.isSearchable })
            refreshFields()
        }
    }

    /** The adapter reorders the list it is given (conditioned fields first), so it gets a copy. */
    private fun refreshFields() {
        adapter.setDisplayFields(ArrayList<DisplayFieldForSearch?>(displayFields))
        adapter.notifyDataSetChanged()
    }

    private fun openCondition(displayField: DisplayFieldForSearch) {
        // The field is handed over through the shared store, not as an intent extra.
        ZCBaseUtil.setUserObject("ADVANCE_SEARCH_FIELD", displayField)
        val intent = Intent(this, AdvancedLookUpSearchConditionSelectActivity::class.java)
        intent.putExtra("IS_INTEGRATION_FIELD", recordValue!!.field.type == ZCFieldType.INTEGRATION)
        form?.dateFormat?.let { intent.putExtra("DATE_FORMAT", it) }
        // For example, a missing form or a null or true is24HourFormat gives "HH:mm:ss"; only
        // false gives "hh:mm:ss a".
        intent.putExtra("TIME_FORMAT", if (form?.is24HourFormat != false) "HH:mm:ss" else "hh:mm:ss a")
        intent.putExtra("24_HOUR_FORMAT", form?.is24HourFormat != false)
        // Forwards the session id so the condition screen works on the same component session.
        addZCCompSessionId(intent)
        startActivityForResult(intent, REQUEST_CODE_CONDITION)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CONDITION) {
            // Runs for every result code. The shared object is removed and the list is redrawn
            // from displayFields.
            ZCBaseUtil.removeUserObject("ADVANCE_SEARCH_FIELD")
            refreshFields()
        }
    }

    private fun search() {
        // Only fields with a condition are sent; if none are set, an empty list is passed.
        val conditions = displayFields.filter { it.zcCondition != null }
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            val choices = withContext(Dispatchers.IO) {
                try {
                    ZOHOCreatorFormUtil.loadLookupChoicesForAdvancedSearch(form!!, recordValue!!.field, conditions, 0)
                } catch (e: ZCException) {
                    // Any ZCException becomes null and is reported below as a general error.
                    null
                }
            }
            progressBar.visibility = View.GONE
            if (choices == null) {
                ZCBaseUtil.showAlertDialog(this@AdvancedLookUpSearchActivity, getString(R.string.commonerror_erroroccured), "")
                return@launch
            }
            results.clear()
            results.addAll(choices)
            // Each row shows the choice's value text.
            resultsView.adapter = ArrayAdapter(this@AdvancedLookUpSearchActivity, android.R.layout.simple_list_item_1, results.map { it.value })
            // An empty result still clears the list before the message is shown.
            if (results.isEmpty()) {
                ZCBaseUtil.showAlertDialog(this@AdvancedLookUpSearchActivity, getString(R.string.form_message_noactionstoperform), "")
            }
        }
    }

    private fun select(choice: ZCChoice) {
        val value = recordValue!!
        // The choice is added to the record's choices only if its key is not there yet, so picking
        // the same choice again adds no duplicate.
        if (value.choices.none { it.key == choice.key }) {
            value.appendChoices(listOf(choice))
        }
        value.setChoiceValue(choice)
        // The caller gets only the key; the value itself was already set on the shared record
        // value.
        setResult(Activity.RESULT_OK, Intent().putExtra(SELECTED_CHOICE_KEY, choice.key))
        finish()
    }

    /**
     * Switching between offline and online changes nothing on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    companion object {
        const val LOOKUP_RECORD_VALUE_KEY = "ADVANCED_LOOKUP_SEARCH_RECORD_VALUE"
        const val SELECTED_CHOICE_KEY = "SELECTED_CHOICE_KEY"
        /**
         * The opening fragment matches this code in its result handler. REQUEST_CODE_CONDITION is
         * used only inside this activity.
         */
        const val REQUEST_CODE = 23
        private const val REQUEST_CODE_CONDITION = 1

        /** Opens the search for a lookup field's value; the fragment hears REQUEST_CODE. */
        @JvmStatic
        fun start(fragment: Fragment, form: ZCForm, recordValue: ZCRecordValue) {
            // Both objects must be stored before launch, because onCreate reads them back.
            ZCBaseUtil.setUserObject(FormSubScreenContainerFragment.LOADED_FORM_KEY, form)
            ZCBaseUtil.setUserObject(LOOKUP_RECORD_VALUE_KEY, recordValue)
            val intent = Intent(fragment.requireContext(), AdvancedLookUpSearchActivity::class.java)
            // The session id is forwarded only when the fragment implements
            // ZCCompBasedContainerHelper.
            if (fragment is ZCCompBasedContainerHelper) {
                fragment.addZCCompSessionId(intent)
            }
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
