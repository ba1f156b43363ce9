package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

/**
 * Choice list of an external (CRM) field, the field given as user object LOOKUP_FIELD: picking
 * a record sets it as the field's choice and returns RESULT_OK. Extras: ISCRM, ISUSERS,
 * TOOLTIP_TYPE, TOOLTIP_MESSAGE (shown above the list when the type is 1).
 */
class SingleSelectChoiceActivity : FormContainerActivity() {

    override fun canWorkWithoutCurrentObjects(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val field = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as? ZCField
        val value = field?.recordValue
        if (value == null) {
            finish()
            return
        }
        ZCBaseUtil.setTheme(zcApplication?.themeColor ?: 1, this)
        title = field.displayName
        val listView = ListView(this)
        if (intent.getIntExtra("TOOLTIP_TYPE", 0) == 1) {
            val tooltip = TextView(this)
            tooltip.text = intent.getStringExtra("TOOLTIP_MESSAGE")
            listView.addHeaderView(tooltip, null, false)
        }
        val adapter = SingleSelectAdapter.getInstance(this, value.choices, value.choiceValue, false, field.type, false,
            intent.getIntExtra("formLayout", 1))
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val index = position - listView.headerViewsCount
            if (index < 0) return@setOnItemClickListener
            value.choiceValue = adapter.getItem(index)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
        setContentView(listView)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }
}
