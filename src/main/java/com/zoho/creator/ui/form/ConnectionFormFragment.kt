/*
 * Shows the form a connection needs for authorisation and sends it. newInstance stores the
 * application and connection as ZCBaseUtil user objects, and onCreate reads them back.
 * reloadComponent loads the form on Dispatchers.IO, gives every field a record value and draws one
 * ConnectionZCFieldLayout row per field. The rows call back through the ZCFormMethodsInterface
 * members: focus, temporary choices, checkAndCallOnUserInput, exitFormWithAlert and
 * isRebuildingUI. A FragmentManager callback redraws the rows each time a bottom sheet's view is
 * destroyed. authorize checks the required values, sends the form, and then either opens the
 * service's sign-in URL or calls onConnectionAuthorized.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The authorisation form of an application's connection: one row per parameter the service asks
 * for (ConnectionZCFieldLayout), and Authorize, which sends the values; a service that signs in
 * through its own page gets that page opened. The host hears onConnectionAuthorized once the
 * values alone authorise the connection; a sign-in on the service's page is not reported here.
 */
class ConnectionFormFragment : ZCFragment(), ZCFormMethodsInterface {
    /**
     * Null when no matching user object was stored; reloadComponent and authorize then return
     * without doing anything.
     */
    var zcApplication: ZCApplication? = null
        private set
    var zcConnection: ZCConnection? = null
        private set
    var zcConnectionForm: ZCConnectionForm? = null
        private set
    /**
     * Set by user edits and closed sheets; cleared once authorize succeeds.
     */
    var exitFormWithAlert = false
    var isRulesRunning = false
    /**
     * Raised around both drawing passes so the rows can be told a redraw is in progress.
     */
    var isRebuildingUI = false
    var isBackButtonPressed = false
    var ignoreOnSoftKeyBoardHideFocusHandling = false
    var extraView: View? = null
        private set
    var focusedField: ZCField? = null
        private set
    private var focusedFieldLocation = 0
    private var tempChoices: List<ZCChoice>? = null
    private var fragmentView: View? = null
    private var fieldsLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * Invoked on the main thread, and only when authorisation needs no sign-in page.
     */
    var onConnectionAuthorized: ((ZCConnection) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast turns a missing object, or one of another type, into null instead of
        // throwing.
        zcApplication = ZCBaseUtil.getUserObject(CONNECTION_APP_KEY) as? ZCApplication
        zcConnection = ZCBaseUtil.getUserObject(CONNECTION_KEY) as? ZCConnection
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        progressBar = ProgressBar(requireContext())
        val scrollView = ScrollView(requireContext())
        val fields = LinearLayout(requireContext())
        fields.orientation = LinearLayout.VERTICAL
        scrollView.addView(fields)
        val authorize = Button(requireContext())
        authorize.text = getString(R.string.ui_label_authorize)
        authorize.setOnClickListener { authorize() }
        root.addView(progressBar)
        // Height 0 with weight 1 lets the scroll view take the space between the progress bar and
        // the button, so Authorize stays on screen.
        root.addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(authorize)
        fieldsLayout = fields
        // The Authorize button is what the rows get as extraView.
        extraView = authorize
        fragmentView = root
        return root
    }

    /** The choice sheets set the picked value only; the rows are redrawn when a sheet closes. */
    private val sheetCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            // Any bottom sheet of the activity triggers this. The fragmentView check skips it once
            // this fragment's view is gone; closing a sheet also counts as an edit.
            if (f is BottomSheetDialogFragment && fragmentView != null) {
                exitFormWithAlert = true
                reBuildUI()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not recursive, so only fragments of the activity's manager are watched. It is
        // unregistered in onDestroyView so a destroyed view is never redrawn.
        requireActivity().supportFragmentManager.registerFragmentLifecycleCallbacks(sheetCallbacks, false)
        // A view recreated from the back stack keeps the loaded form and is only redrawn.
        if (zcConnectionForm == null) reloadComponent() else buildUI()
    }

    override fun onDestroyView() {
        requireActivity().supportFragmentManager.unregisterFragmentLifecycleCallbacks(sheetCallbacks)
        fragmentView = null
        super.onDestroyView()
    }

    override fun getFragmentView(): View? = fragmentView

    /** Loads the connection's form from the service. */
    override fun reloadComponent() {
        val app = zcApplication ?: return
        val connection = zcConnection ?: return
        progressBar?.visibility = View.VISIBLE
        // The view lifecycle scope cancels the load when the view is destroyed, so the result is
        // never applied to a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val form = withContext(Dispatchers.IO) {
                try {
                    ZOHOCreatorFormUtil.getConnectionForm(app, connection)
                } catch (e: ZCException) {
                    null
                }
            }
            progressBar?.visibility = View.GONE
            if (form == null) {
                ZCBaseUtil.showAlertDialog(activity, getString(R.string.commonerror_erroroccured), "")
                return@launch
            }
            for (field in form.fields) {
                // Rows and the required check in authorize read recordValue, so each field gets an
                // empty value when the service sent none.
                if (field.recordValue == null) {
                    field.recordValue = ZCRecordValue(field, "")
                }
            }
            // Stored before drawing, because buildUI reads zcConnectionForm.
            zcConnectionForm = form
            buildUI()
        }
    }

    private fun buildUI() {
        val layout = fieldsLayout ?: return
        val form = zcConnectionForm ?: return
        isRebuildingUI = true
        layout.removeAllViews()
        for (field in form.fields) {
            layout.addView(ConnectionZCFieldLayout.getInstance(this, field, 2))
        }
        isRebuildingUI = false
    }

    fun reBuildUI() {
        val layout = fieldsLayout ?: return
        val form = zcConnectionForm ?: return
        isRebuildingUI = true
        for (field in form.fields) {
            // Rows are found by the field name tag; a field whose row is not found keeps no row
            // and is skipped.
            val row = layout.findViewWithTag<View>(field.fieldName) ?: continue
            ConnectionZCFieldLayout.removeAndReplaceFieldLayout(row, ConnectionZCFieldLayout.getInstance(this, field, 2))
        }
        isRebuildingUI = false
    }

    /** Connection forms run no field scripts; a changed value only marks the form as edited. */
    fun checkAndCallOnUserInput(field: ZCField?) {
        exitFormWithAlert = true
    }

    fun setFocusedField(field: ZCField?) {
        focusedField = field
    }

    fun setfocusedFieldLocation(location: Int) {
        focusedFieldLocation = location
    }

    override fun setTempChoices(choices: List<ZCChoice>?) {
        tempChoices = choices
    }

    private fun authorize() {
        val app = zcApplication ?: return
        val connection = zcConnection ?: return
        val form = zcConnectionForm ?: return
        // The first required field in form order with an empty display value. With required fields
        // A and B both empty, the alert names A.
        val missing = form.fields.firstOrNull { it.isRequired && (it.recordValue?.displayValue.isNullOrEmpty()) }
        if (missing != null) {
            ZCBaseUtil.showAlertDialog(activity, getString(R.string.form_label_pleaseenteravaluefor, missing.displayName), "")
            return
        }
        progressBar?.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    ZOHOCreatorFormUtil.authorizeConnection(app, connection, form)
                } catch (e: ZCException) {
                    null
                }
            }
            progressBar?.visibility = View.GONE
            // A null result, from a caught exception, shows the generic message; an error result
            // shows its own main message when it has one.
            if (result == null || result.isError) {
                ZCBaseUtil.showAlertDialog(activity, result?.mainErrorMessage ?: getString(R.string.commonerror_erroroccured), "")
                return@launch
            }
            // Only the first OAuth task among the result's actions is used, and its url opens in
            // whatever app handles ACTION_VIEW.
            val oauthTask = result.connectionsTaskActions?.filterIsInstance<OAuthConnectionAuthorizationTask>()?.firstOrNull()
            if (oauthTask != null) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(oauthTask.url)))
            }
            // The values were accepted, so leaving no longer counts as losing edits, whether or
            // not a sign-in follows.
            exitFormWithAlert = false
            if (oauthTask == null) {
                onConnectionAuthorized?.invoke(connection)
            }
        }
    }

    companion object {
        const val CONNECTION_APP_KEY = "CONNECTION_FORM_APPLICATION"
        const val CONNECTION_KEY = "CONNECTION_FORM_CONNECTION"

        /** A form for this connection of the application. */
        @JvmStatic
        fun newInstance(zcApplication: ZCApplication, connection: ZCConnection): ConnectionFormFragment {
            // The pair is kept in shared user objects rather than in arguments. A later
            // newInstance replaces them, so an earlier instance whose onCreate runs afterwards
            // reads the newer pair.
            ZCBaseUtil.setUserObject(CONNECTION_APP_KEY, zcApplication)
            ZCBaseUtil.setUserObject(CONNECTION_KEY, connection)
            return ConnectionFormFragment()
        }
    }
}
