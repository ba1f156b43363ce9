package com.bralatec.sell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlinx.coroutines.launch

/**
 * Base of the screens where the user picks an application and then its components
 * (MarkFavoritesActivity, ShortcutSettingsActivity): a toolbar and one list of rows.
 */
abstract class ComponentChooserActivity : ZCBaseActivity() {

    class Row(val title: String?, val subTitle: String?, var checked: Boolean?, val onClick: (Row) -> Unit)

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var progressLayout: View
    private val rows = ArrayList<Row>()

    /** Run on back instead of finishing while set (e.g. to return from components to apps). */
    protected var backAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.ZohoCreatorDashboardActivityTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_component_chooser)
        val toolbar = findViewById<Toolbar>(R.id.activityToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getScreenTitle())
        toolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)?.setOnClickListener { onBackPressed() }
        setSupportActionBar(toolbar)
        recyclerView = findViewById(R.id.component_chooser_recyclerview)
        emptyTextView = findViewById(R.id.component_chooser_empty_textview)
        progressLayout = findViewById(R.id.component_chooser_progressbar)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = RowAdapter()
    }

    abstract fun getScreenTitle(): String

    protected fun showRows(newRows: List<Row>, emptyMessage: String) {
        progressLayout.visibility = View.GONE
        rows.clear()
        rows.addAll(newRows)
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        emptyTextView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        emptyTextView.text = emptyMessage
    }

    protected fun refreshRows() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    protected fun showProgress() {
        progressLayout.visibility = View.VISIBLE
    }

    /** The user's applications: from the cache when there is one, else from the server. */
    protected fun loadApplications(onLoaded: (List<ZCApplication>) -> Unit) {
        runInBackground({
            val workSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
            ZOHOCreator.getApplicationList(workSpace, ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(workSpace))
        }, onLoaded)
    }

    /** The components of the application that can be opened from a shortcut or favourite. */
    protected fun loadComponents(zcApp: ZCApplication, onLoaded: (List<ZCComponent>) -> Unit) {
        runInBackground({
            val sectionList = ApplicationDashboardUtil.getSectionListForUser(this, zcApp,
                ZCBaseUtil.isNetworkAvailable(this), true)
            val components = ArrayList<ZCComponent>()
            ApplicationDashboardUtil.fillAllComponentsFromSectionList(components, sectionList)
            components.filter { it.type != ZCComponentType.UNKNOWN && ZCBaseUtil.chooseActivity(it.type) != null }
        }, onLoaded)
    }

    private fun <T> runInBackground(work: suspend () -> T, onLoaded: (T) -> Unit) {
        showProgress()
        lifecycleScope.launch {
            try {
                val result = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { work() }
                progressLayout.visibility = View.GONE
                onLoaded(result)
            } catch (e: ZCException) {
                progressLayout.visibility = View.GONE
                Toast.makeText(this@ComponentChooserActivity, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onBackPressed() {
        val action = backAction
        if (action != null) {
            backAction = null
            action()
        } else {
            super.onBackPressed()
        }
    }

    private inner class RowAdapter : RecyclerView.Adapter<RowAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTextView: TextView = itemView.findViewById(R.id.component_chooser_row_title)
            val subTitleTextView: TextView = itemView.findViewById(R.id.component_chooser_row_subtitle)
            val checkTextView: TextView = itemView.findViewById(R.id.component_chooser_row_check)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.component_chooser_row_layout, parent, false))
        }

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = rows[position]
            holder.titleTextView.text = row.title
            holder.subTitleTextView.text = row.subTitle
            holder.subTitleTextView.visibility = if (row.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.checkTextView.visibility = if (row.checked == true) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { row.onClick(row) }
        }
    }
}
