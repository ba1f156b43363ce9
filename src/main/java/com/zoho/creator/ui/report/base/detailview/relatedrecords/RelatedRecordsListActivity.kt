/*
 * Shows every record of a report reached through a linked view, as a scrolling list of quick
 * views. onCreate sets the layout, shows the progress bar and starts a coroutine on the activity's
 * lifecycle scope. The coroutine parses the intent's linked-view JSON and fetches the report on
 * the IO dispatcher. Back on the main thread it hides the bar, puts the report's name in the
 * toolbar and hands the records to RecordsAdapter. A ZCException from either step hides the bar
 * and shows its message as a long toast instead.
 */
package com.zoho.creator.ui.report.base.detailview.relatedrecords

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.base.util.CustomToolBarUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All related records of a datablock ("view more" of the detail view): the report reached from
 * the component's report through LINKED_VIEW_JSON, listed with their quick views.
 */
class RelatedRecordsListActivity : ZCComponentBasedUIContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a component the activity returns before any layout is set, so the screen stays
        // empty.
        val component = zcComponent ?: return
        setContentView(R.layout.activity_related_records_list)
        val toolbar = ReportActivity.setUpToolbar(this, null)
        val recyclerView = findViewById<RecyclerView>(R.id.related_records_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val linkedViewJson = intent.getStringExtra("LINKED_VIEW_JSON")
        val progressBar = findViewById<View>(R.id.relativelayout_progressbar)
        progressBar?.visibility = View.VISIBLE
        // lifecycleScope cancels the coroutine when the activity is destroyed, so the views are
        // not touched after that.
        lifecycleScope.launch {
            try {
                val report = withContext(Dispatchers.IO) {
                    // A missing extra leaves info null, and getReport is then called with null for
                    // it.
                    val info = linkedViewJson?.let { ZCReportBusinessUtil.parseJsonForReport(it) }
                    ZCReportBusinessUtil.getReport(component, info)
                }
                progressBar?.visibility = View.GONE
                CustomToolBarUtil.changeTitleInToolbar(toolbar, report.componentName)
                // A null from getAllRecords becomes an empty list, so the adapter reports zero
                // items.
                recyclerView.adapter = RecordsAdapter(report, report.getAllRecords() ?: emptyList())
            } catch (e: ZCException) {
                progressBar?.visibility = View.GONE
                ZCToast.makeText(this@RelatedRecordsListActivity, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow just closes this screen.
        finish()
        return true
    }

    private inner class RecordsAdapter(report: ZCReport, private val records: List<ZCRecord>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One builder in the full layout (type 0, up to five fields) serves every row, and its
         * column list is fixed once here.
         */
        private val layoutBuilder = RecordItemLayoutBuilder(this@RelatedRecordsListActivity, report, 0).apply { buildLayoutModel() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutBuilder.createView(parent)
            val padding = ZCBaseUtil.dp2px(14, parent.context)
            view.setPadding(padding, padding, padding, padding)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            layoutBuilder.bindRecord(holder.itemView as LinearLayout, records[position])
        }

        override fun getItemCount(): Int = records.size
    }
}
