/*
 * Hosts the form screen. After FormContainerActivity's setup, it applies the app theme, sets up
 * the toolbar, picks a title and, on first creation only, adds a FormFragment that takes the
 * intent's extras as its arguments. Back, from the toolbar or the device, first goes to the
 * fragment's interceptBackPressed, which may keep the user on the form.
 */
package com.zoho.creator.ui.form

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.form.base.android.FormContainerActivity

/**
 * The form screen's activity: a toolbar and the FormFragment. Extras: the component session (a
 * form, or a report whose form adds/edits its records: FORM_TYPE, RECORD_ID), or IS_FEEDBACK_FORM
 * with TITLE, FEEDBACK_FORM_HIDE_TITLE, FEEDBACK_FORM_ERROR_OCCURRED and
 * FEEDBACK_FORM_MESSAGE_TO_APPEND for the feedback form, which needs no component.
 */
class FormActivity : FormContainerActivity() {

    private var toolbar: Toolbar? = null

    private val isFeedbackForm: Boolean
        get() = intent?.getBooleanExtra("IS_FEEDBACK_FORM", false) ?: false

    /**
     * Lets the feedback form open when no application or component is current.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean = isFeedbackForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate can finish the activity; in that case no view or fragment is set up.
        if (isFinishing) {
            return
        }
        ZCBaseUtil.setTheme(zcApplication?.themeColor ?: 1, this)
        setContentView(R.layout.activity_form)
        toolbar = findViewById(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val component = zcComponent
        // Title order: the TITLE extra, then the feedback title when there is no component, then
        // the edit or add title. An empty title falls back to componentName: FORM_TYPE "EDIT" with
        // an empty editRecordTitle gives componentName.
        val title = intent.getStringExtra("TITLE") ?: when {
            component == null -> getString(R.string.feedback_label_title)
            intent.getStringExtra("FORM_TYPE") == "EDIT" -> component.editRecordTitle?.takeIf { it.isNotEmpty() } ?: component.componentName
            else -> component.addRecordTitle?.takeIf { it.isNotEmpty() } ?: component.componentName
        }
        setFormTitle(title)
        if (intent.getBooleanExtra("FEEDBACK_FORM_HIDE_TITLE", false)) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // After recreation the fragment manager restores the existing FormFragment; replacing it
        // again would reset the form.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.framelayout, FormFragment.newInstance(intent.extras ?: Bundle()))
                .commit()
        }
    }

    fun setFormTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.framelayout)
        // True means the fragment kept the user on the form, for example by asking about unsaved
        // changes.
        if (fragment is ZCFragment && fragment.interceptBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Switching between offline and online mode changes nothing on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }
}
