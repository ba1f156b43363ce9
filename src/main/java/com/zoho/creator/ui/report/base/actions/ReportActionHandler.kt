/*
 * Turns an action chosen on a report screen into the matching step: opening the record summary or
 * the form screen, confirming and then handing record or bulk actions to the
 * ReportActionExecutionHelper, or passing anything else to the fragment's handleReportUIAction.
 * The only state is pendingRecord. getActionOnRecord or setRecordForNextAction sets it, and the
 * next executeAction(ZCAction) reads it, clears it and routes to the per-record overload.
 * Per-record calls must first pass helper.canExecuteAction and the report's edit, delete and add
 * permissions. Calls on several records go through one confirmation that states the count.
 */
package com.zoho.creator.ui.report.base.actions

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.detailview.RecordSummaryActivity
import com.zoho.creator.ui.report.base.interfaces.ReportActionExecutionHelper
import com.zoho.creator.ui.report.base.model.ReportUIAction

/**
 * Runs the actions of a report screen: record actions (view, edit, delete, duplicate, custom
 * actions), report-level actions (add, search, bulk actions, save offline) and screen actions.
 * A record tap sets the record the next action runs on (getActionOnRecord).
 */
open class ReportActionHandler(
    val activity: AppCompatActivity,
    val fragment: ReportBaseFragment<*>,
    val zcComponent: ZCComponent?,
    val report: ZCReport,
    private val helper: ReportActionExecutionHelper,
    val customProperties: Any?
) {

    /**
     * The record for the next executeAction(ZCAction); null means a report-level action. Each read
     * clears it, so one tap never carries over into a later toolbar action.
     */
    private var pendingRecord: ZCRecord? = null

    /**
     * The action a tap on the record runs (its first tap action, else VIEW); the next
     * executeAction(ZCAction) runs it on this record.
     */
    fun getActionOnRecord(report: ZCReport, record: ZCRecord): ZCAction? {
        // The record's own tap action wins over the report's summary tap action. When both are
        // null, the tap falls back to a VIEW action built here.
        val tapAction = record.onTapRecordAction ?: report.onTapRecordActionInSummary
        val action = when {
            tapAction == null -> ZCAction(ZCActionType.VIEW, activity.getString(R.string.icon_View), "")
            // DO_NOTHING, or an action list with no entries, gives null and the tap does nothing;
            // otherwise only the first action in the list runs.
            tapAction.recordActionType == ZCRecordActionType.DO_NOTHING || tapAction.actions.isEmpty() -> null
            else -> tapAction.actions[0]
        }
        // The record is stored only when there is an action to run, so a null result also clears
        // any record left from before.
        pendingRecord = if (action != null) record else null
        return action
    }

    /**
     * Sets the record for the next executeAction(ZCAction) without looking up a tap action, or
     * clears it when given null.
     */
    fun setRecordForNextAction(record: ZCRecord?) {
        pendingRecord = record
    }

    /**
     * The same gate runs before every per-record action and in the detail screen's menu filter.
     * Edit needs edit permission, delete needs delete permission, duplicate needs add permission,
     * and a custom action needs the record to meet the action's criteria. Every other type, VIEW
     * included, passes.
     */
    fun canExecuteActionForRecord(action: ZCAction, record: ZCRecord): Boolean {
        return when (action.type) {
            ZCActionType.EDIT -> report.isEditAllowed
            ZCActionType.DELETE -> report.isDeleteAllowed
            ZCActionType.DUPLICATE -> report.isAddAllowed
            ZCActionType.CUSTOM_ACTION -> record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)
            else -> true
        }
    }

    /**
     * When a record is pending, the call becomes the per-record overload, which makes its own
     * checks. Otherwise the action is report-level and needs helper.canExecuteAction().
     */
    fun executeAction(action: ZCAction) {
        val record = pendingRecord
        pendingRecord = null
        if (record != null) {
            executeAction(action, record)
            return
        }
        if (!helper.canExecuteAction()) {
            return
        }
        when (action.type) {
            // Request code 11 marks the add form; the detail screen's onActivityResult reacts to
            // 11 and 13.
            ZCActionType.ADD -> openForm(null, 11)
            ZCActionType.DELETE, ZCActionType.DUPLICATE, ZCActionType.BULK_EDIT -> helper.showOptionForBulkSelection(action)
            // A custom action with no link name, or a report showing no records, runs once for the
            // whole report; otherwise the user picks the records first. For example, a named
            // custom action on a report with 3 records leads to bulk selection.
            ZCActionType.CUSTOM_ACTION -> if (action.linkName.isNullOrEmpty() || fragment.getRecords(report).isEmpty()) {
                helper.executeReportActionAsync(action)
            } else {
                helper.showOptionForBulkSelection(action)
            }
            // The options menu is rebuilt whatever the callback receives, so the offline item is
            // read again.
            ZCActionType.SAVE_OFFLINE -> handleZCViewOfflineAction(ZCActionType.SAVE_OFFLINE) { activity.invalidateOptionsMenu() }
            else -> fragment.handleReportUIAction(ReportUIAction(-1), action)
        }
    }

    /**
     * VIEW and EDIT open screens directly. Delete, duplicate and custom actions go through confirm
     * and then pass a one-record list to the helper.
     */
    fun executeAction(action: ZCAction, record: ZCRecord) {
        if (!helper.canExecuteAction() || !canExecuteActionForRecord(action, record)) {
            return
        }
        when (action.type) {
            ZCActionType.VIEW -> openRecordSummary(record)
            // Request code 13 marks the edit form.
            ZCActionType.EDIT -> openForm(record, 13)
            ZCActionType.DELETE -> confirm(activity.getString(R.string.recordsummary_deleteconfirmation), action) {
                helper.executeReportActionAsync(action, listOf(record))
            }
            ZCActionType.DUPLICATE -> confirm(activity.getString(R.string.recordsummary_duplicate_confirmation), action) {
                helper.executeReportActionAsync(action, listOf(record))
            }
            // A custom action shows a dialog only when it carries its own confirmation message.
            ZCActionType.CUSTOM_ACTION -> confirm(action.confirmationMessage, action) {
                helper.executeReportActionAsync(action, listOf(record))
            }
            else -> fragment.handleReportUIAction(ReportUIAction(-1), action)
        }
    }

    /**
     * An empty list does nothing. A one-record list goes to the single-record overload, so its
     * permission check and per-record messages apply. Two or more records share one dialog.
     */
    fun executeAction(action: ZCAction, records: List<ZCRecord>) {
        if (records.isEmpty() || !helper.canExecuteAction()) {
            return
        }
        if (records.size == 1) {
            executeAction(action, records[0])
            return
        }
        // Delete and duplicate put the count into the message, so 4 selected records pass "4".
        // Other types use the action's own message, and an empty one skips the dialog.
        val message = when (action.type) {
            ZCActionType.DELETE -> activity.getString(R.string.recordlisting_message_confirmation_deleteselectedrecords, records.size.toString())
            ZCActionType.DUPLICATE -> activity.getString(R.string.recordlisting_message_confirmation_duplicateselectedrecords, records.size.toString())
            else -> action.confirmationMessage
        }
        confirm(message, action) { helper.executeReportActionAsync(action, records) }
    }

    /**
     * The fragment gets the first chance; only when it returns false does the aggregate-summary
     * action fall back to a toast with the total. A negative total, such as -1, skips the toast,
     * but the callback still fires.
     */
    fun executeAction(uiAction: ReportUIAction, callback: ZCReportUIUtil.HandleActionHandlingCallback) {
        if (fragment.handleReportUIAction(uiAction, callback)) {
            return
        }
        if (uiAction == ReportUIAction.VIEW_AGGREGATE_SUMMARY) {
            val count = report.totalNoOfRecords
            if (count >= 0) {
                ZCToast.makeText(activity, activity.getString(R.string.ui_label_totalrecords) + ": " + count).show()
            }
            callback.onSuccessBtnClick(false, true)
        }
    }

    /**
     * Forwards a UI action with its data to the fragment and ignores whether the fragment handled
     * it.
     */
    fun executeAction(uiAction: ReportUIAction, data: Any?) {
        fragment.handleReportUIAction(uiAction, data)
    }

    /**
     * True when the result needs no message here (the screen is gone).
     */
    fun handleReportActionResult(holder: ListReportZCActionUIHolder): Boolean {
        // Also true when the holder has no result.
        return !fragment.isAdded || holder.actionResult == null
    }

    fun handleReportLevelActionResult(result: ZCActionResult, callback: ZCReportUIUtil.HandleActionHandlingCallback) {
        // Report-level results are always shown as custom-action results with a record count of 0.
        ZCReportUIUtil.handleActionResponse(activity, fragment, report, ZCActionType.CUSTOM_ACTION, 0, result, callback)
    }

    /**
     * Save offline: asks to store the report for offline use, or, when stored, to remove it.
     * callback gets true when something was started or changed.
     */
    fun handleZCViewOfflineAction(actionType: ZCActionType, callback: (Boolean) -> Unit) {
        // Without a component the callback gets false at once; any type other than SAVE_OFFLINE
        // also gets false.
        val component = zcComponent ?: return callback(false)
        if (actionType != ZCActionType.SAVE_OFFLINE) {
            callback(false)
            return
        }
        // On confirmation the saved copy is removed and the flag cleared, so later calls see the
        // component as not stored.
        if (component.isStoredInOffline) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.downloadsoffline_message_removeofflineconfirmation)
                .setPositiveButton(R.string.downloadsoffline_label_removeoffline) { _, _ ->
                    ZCOfflineUtil.removeSavedZCView(component)
                    component.isStoredInOffline = false
                    ZCToast.makeText(activity, activity.getString(R.string.downloadsoffline_message_removeofflinesuccess)).show()
                    callback(true)
                }
                .setNegativeButton(R.string.ui_label_cancel) { _, _ -> callback(false) }
                .show()
        } else {
            // A component that is not stored gets false here, with no dialog.
            callback(false)
        }
    }

    /**
     * A null or empty message runs onConfirm at once. Otherwise the positive button shows the
     * action's display name, or the OK label when that name is null or empty. Cancel closes the
     * dialog without calling anything.
     */
    private fun confirm(message: String?, action: ZCAction, onConfirm: () -> Unit) {
        if (message.isNullOrEmpty()) {
            onConfirm()
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(action.actionDisplayName?.takeIf { it.isNotEmpty() } ?: activity.getString(R.string.ui_label_ok)) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.ui_label_cancel, null)
            .show()
    }

    private fun openRecordSummary(record: ZCRecord) {
        // Without a component nothing opens.
        val component = zcComponent ?: return
        // The details page through all the report's records, not only those shown (a calendar day, a kanban column).
        val records = report.getAllRecords() ?: fragment.getRecords(report)
        val intent = Intent(activity, RecordSummaryActivity::class.java)
        // The fragment's component session id is reused when the fragment adds one; only when the
        // intent still has none is a new session created for the component.
        fragment.addZCCompSessionId(intent)
        if (intent.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID) == null) {
            intent.putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(component).objSessionId)
        }
        intent.putExtra("RECORD_ID", record.recordId)
        // A record that is not in the list gives indexOf -1, which is raised to 0, so the detail
        // screen starts at the first page.
        intent.putExtra("RECORD_POSITION", records.indexOf(record).coerceAtLeast(0))
        // Links of the detail view are opened as the signed-in user.
        com.zoho.creator.framework.utils.ZOHOCreator.getCurrentUser()?.let { intent.putExtra("ZOHOUSER", it) }
        // Request code 10 marks the record summary.
        fragment.startActivityForResult(intent, 10)
    }

    /**
     * The add (request 11) or edit (request 13) form of the report, opened in the form module's
     * screen with the report's component session and FORM_TYPE / RECORD_ID.
     */
    private fun openForm(record: ZCRecord?, requestCode: Int) {
        val formActivity = ZCBaseUtil.chooseActivity(ZCComponentType.FORM)
        // When no form screen is available, an error toast is shown and nothing opens.
        if (formActivity == null) {
            ZCBaseUtil.showToastForError(activity)
            return
        }
        val intent = Intent(activity, formActivity)
        fragment.addZCCompSessionId(intent)
        intent.putExtra("FORM_TYPE", if (record == null) "ADD" else "EDIT")
        intent.putExtra("FROM_REPORT", true)
        if (record != null) {
            intent.putExtra("RECORD_ID", record.recordId)
        }
        fragment.startActivityForResult(intent, requestCode)
    }
}
