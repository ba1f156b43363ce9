/*
 * Helpers for report screens that turn a record action's result into an alert or toast, pick
 * result and loader texts, build small drawables and dialogs for record actions, and download a
 * whole report into an offline table. handleActionResponse takes its text from
 * getActionResultMessage and reports the outcome through HandleActionHandlingCallback.
 * saveReportOffline is a suspend function: it fetches the first page, creates the offline table
 * from it, then pages through the remaining records while OfflineHelper tracks progress,
 * cancellation and errors. Apart from the page size constant the object holds no state, and each
 * helper stands on its own.
 */
package com.zoho.creator.ui.report.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl
import com.zoho.creator.framework.repository.getValueOrThrow
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.ui.base.OfflineHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

/**
 * Report screen helpers: how an action's result is shown, loader texts, offline saving of a
 * report and small views of record actions.
 */
object ZCReportUIUtil {

    /**
     * handleActionResponse calls only onSuccessBtnClick on this callback, and always passes false
     * as isActionExecutionStarted.
     */
    interface HandleActionHandlingCallback {
        /**
         * isActionExecutionStarted: the action only started (for example a form or url opened);
         * doAlertDismiss: the result alert was dismissed without a refresh being asked for.
         */
        fun onSuccessBtnClick(isActionExecutionStarted: Boolean, doAlertDismiss: Boolean)
        fun isFromHtmlView(): Boolean
        fun beforeExecutingOpenUrl()
    }

    /**
     * Records asked for in each offline request; a page that returns fewer than this ends the
     * paging loop in saveReportOffline.
     */
    private const val OFFLINE_PAGE_SIZE = 200

    /**
     * Shows the outcome of a record action: the server's error or success message (or the
     * default one of the action type), then tells the callback once the user closed it.
     */
    @JvmStatic
    fun handleActionResponse(
        activity: Activity, fragment: Fragment?, report: ZCReport, actionType: ZCActionType,
        recordsCount: Int, actionResult: ZCActionResult, callback: HandleActionHandlingCallback
    ) {
        val message = getActionResultMessage(activity, actionType, recordsCount, actionResult)
        // A fragment that is no longer added means its screen is gone, so nothing is shown and the
        // callback is not called; a null fragment skips this check.
        if (fragment != null && !fragment.isAdded) {
            return
        }
        // An error appears as an alert with an empty title, and the callback runs only when that
        // alert is dismissed, with doAlertDismiss true; if no dialog comes back, the callback
        // never runs.
        if (actionResult.isError) {
            val dialog = ZCBaseUtil.showAlertDialog(activity, message, "")
            dialog?.setOnDismissListener { callback.onSuccessBtnClick(false, true) }
            return
        }
        // An empty success message shows no toast, for example an edit with no server or record
        // message; either way the callback then runs at once.
        if (message.isNotEmpty()) {
            com.zoho.creator.ui.base.ZCToast.makeText(activity, message).show()
        }
        callback.onSuccessBtnClick(false, false)
    }

    @JvmStatic
    fun getActionResultMessage(context: Context, actionType: ZCActionType, recordsCount: Int, actionResult: ZCActionResult): String {
        if (actionResult.isError) {
            // Error text prefers mainErrorMessage, then the first non-empty message among failed
            // record results, then a generic string; for example, an empty main message with
            // record results [ok, error "Invalid"] gives "Invalid".
            val errors = actionResult.recordActionResults.filter { it.isError && !it.message.isNullOrEmpty() }.map { it.message }
            return actionResult.mainErrorMessage.ifEmpty { errors.firstOrNull() ?: context.getString(R.string.commonerror_erroroccured) }
        }
        if (actionResult.successMessage.isNotEmpty()) {
            return actionResult.successMessage
        }
        // recordMessage is the first non-empty message of any record result, failed or not, and
        // custom actions show it in place of the per-type defaults.
        val recordMessage = actionResult.recordActionResults.firstOrNull { !it.message.isNullOrEmpty() }?.message
        if (actionType == ZCActionType.CUSTOM_ACTION && !recordMessage.isNullOrEmpty()) {
            return recordMessage
        }
        // Delete and duplicate use a bulk text filled with the count when more than one record was
        // affected: a recordsCount of 3 fills the bulk string with "3", while 1 or 0 gives the
        // single-record text. Every other type falls back to recordMessage, or to an empty string
        // when there is none.
        return when (actionType) {
            ZCActionType.DELETE -> if (recordsCount > 1) context.getString(R.string.recordlisting_bulkdelete_successmessage, recordsCount.toString())
            else context.getString(R.string.recordsummary_delete_successmessage)
            ZCActionType.DUPLICATE -> if (recordsCount > 1) context.getString(R.string.recordlisting_bulkduplicate_successmessage, recordsCount.toString())
            else context.getString(R.string.recordsummary_duplicate_successmessage)
            else -> recordMessage ?: ""
        }
    }

    /**
     * Results of screens that report script actions started (request codes 21 and 25 with
     * "isCancelledOpenUrl") are left to the report; a destroyed view model ends handling here.
     */
    @JvmStatic
    fun handleScriptActionsInReport(
        activity: Activity, fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?,
        viewModel: ReportBaseViewModel<*>
    ): Boolean {
        // A result carrying OPENURL_AND_FINISH_THIS is itself started as the next screen and this
        // activity finishes, unless the request code is 10; true tells the caller the result is
        // consumed.
        if (data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false) && requestCode != 10) {
            activity.startActivity(data)
            activity.finish()
            return true
        }
        // Otherwise the result counts as handled only when the view model has lost its app or
        // component, so the caller stops before it touches that session.
        return ReportBaseFragment.isViewModelDestroyed(viewModel)
    }

    @JvmStatic
    fun getLoaderMessageForAction(context: Context, report: ZCReport?, actionType: ZCActionType): String {
        // Delete and duplicate have their own progress texts; every other action type shows the
        // generic loading text.
        return when (actionType) {
            ZCActionType.DELETE -> context.getString(R.string.recordsummary_label_deleting)
            ZCActionType.DUPLICATE -> context.getString(R.string.recordsummary_label_duplicating)
            else -> context.getString(R.string.ui_label_loading)
        }
    }

    @JvmStatic
    fun getCustomActionButtonBackground(context: Context): Drawable {
        // A 1dp outline in the theme colour with 4dp corners, wrapped in a ripple for touch
        // feedback; dp2px converts both sizes with the context's density.
        val drawable = GradientDrawable()
        drawable.cornerRadius = ZCBaseUtil.dp2px(4, context).toFloat()
        drawable.setStroke(ZCBaseUtil.dp2px(1, context), ZCBaseUtil.getThemeColor(context))
        return ZCBaseUtil.getRippleDrawable(drawable)
    }

    /**
     * The AR model's thumbnail (a file of the record's AR field), loaded into imageView.
     */
    @JvmStatic
    fun loadARModelThumbnailImage(
        context: Context, report: ZCReport, recordId: String, field: ZCColumn?, arModel: ARModel,
        imageView: ImageView, isFromDetailView: Boolean
    ) {
        val thumbnailKey = arModel.thumbnailFileKey
        // Without a thumbnail key or a field, the image is cleared rather than left showing
        // whatever it held before.
        if (thumbnailKey.isNullOrEmpty() || field == null) {
            imageView.setImageDrawable(null)
            return
        }
        // The url is the report's base url plus the record id, the field name and the url-encoded
        // key as filepath, for example .../<recordId>/<fieldName>/download?filepath=<encoded key>.
        val url = ZCURLNew.getComponentBaseURL(report.appOwner, report.appLinkName, "report", report.componentLinkName) +
            "/" + recordId + "/" + field.fieldName + "/download?filepath=" + android.net.Uri.encode(thumbnailKey)
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * A chooser of the record's actions; the chosen one runs on the record.
     */
    @JvmStatic
    fun setMoreActionsDialog(
        context: Context, report: ZCReport, actionHandler: ReportActionHandler, recordAction: ZCRecordAction,
        record: ZCRecord, position: Int
    ) {
        // Only the actions the handler allows for this record are offered; when none remain, no
        // dialog opens.
        val actions = recordAction.actions.filter { actionHandler.canExecuteActionForRecord(it, record) }
        if (actions.isEmpty()) {
            return
        }
        // Actions without a display name are labelled with their type's enum name. The chosen
        // index maps back into the same filtered list, so the labels and the actions stay aligned.
        val names = actions.map { it.actionDisplayName ?: it.type.name }.toTypedArray()
        AlertDialog.Builder(context)
            .setItems(names) { _, which -> actionHandler.executeAction(actions[which], record) }
            .setNegativeButton(R.string.ui_label_cancel, null)
            .show()
    }

    /**
     * Stores the report of zcComp with all its records in its offline table
     * (component.offlineStoredTableName), page by page, reporting progress to helper. A cancelled
     * download removes what was stored.
     */
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun saveReportOffline(
        context: Context, zcApp: ZCApplication, zcComp: ZCComponent, recordsCount: Int,
        isNotDownloaded: Boolean, tableName: String?, isFromReportScreen: Boolean, helper: OfflineHelper
    ) {
        val linkName = zcComp.componentLinkName
        val remote = ZCReportRemoteDataSourceImpl()
        // The start is announced with progress 0 before any table is removed or any request is
        // made.
        helper.initialDownloadStarted(linkName, 0, true)
        try {
            // The table named by the caller and the component's current offline table are both
            // cleared, so the download always starts into empty tables.
            if (!tableName.isNullOrEmpty()) {
                ZCOfflineUtil.removeDownloadedZCView(tableName)
            }
            val offlineTable = zcComp.offlineStoredTableName
            ZCOfflineUtil.removeDownloadedZCView(offlineTable)
            // The first page covers records 1 to 200. A response that is not a records report ends
            // the save with a ZCException, which the catch below passes to helper and rethrows.
            val reportResponse = remote.getReport(zcComp, ListReportQuery(1, OFFLINE_PAGE_SIZE))
            val report = reportResponse.getValueOrThrow() as? ZCReport
                ?: throw ZCException(context.getString(R.string.commonerror_erroroccured), 2, "Not a records report")
            // The table is created from the first page's report before any rows are stored into
            // it; only this first store passes true for both flags, while later pages pass false.
            ZCOfflineUtil.createTableForCache(zcComp, report, offlineTable)
            report.cachedTableName = null
            ZCOfflineUtil.storeReportForCache(reportResponse.response, zcComp, true, true, offlineTable, report)
            // fetched counts the records the report holds so far, and lastPageSize is how many
            // records the last request added.
            var fetched = report.getAllRecords()?.size ?: 0
            var lastPageSize = fetched
            // Paging continues while the last page came back full, and map reports stop after the
            // first page. For example, 450 records arrive as pages of 200, 200 and 50, so the loop
            // runs twice and stops when lastPageSize is 50.
            while (lastPageSize >= OFFLINE_PAGE_SIZE && report.type != com.zoho.creator.framework.model.components.ZCComponentType.MAP) {
                // Cancellation is checked before each further request: the partly filled table is
                // removed and the download finishes as unsuccessful. There is no check after the
                // last page.
                if (helper.isCancelled(linkName)) {
                    ZCOfflineUtil.removeDownloadedZCView(offlineTable)
                    helper.setFinished(linkName, false)
                    return
                }
                // The next page starts right after the records already fetched, for example at 201
                // after a first page of 200.
                val page = remote.getRecords(zcComp, report, ListReportQuery(fetched + 1, OFFLINE_PAGE_SIZE))
                report.addRecords(page.getValueOrThrow())
                ZCOfflineUtil.storeReportForCache(page.response, zcComp, false, false, offlineTable, report)
                // The page size is read from how much the report's record list grew once the page
                // was added into it.
                lastPageSize = (report.getAllRecords()?.size ?: 0) - fetched
                fetched += lastPageSize
                // Progress is a percentage of recordsCount when the caller knows it, otherwise of
                // the records fetched so far, for example 400 of 1000 gives 40. Long arithmetic
                // keeps fetched * 100 from overflowing, and coerceAtLeast(1) prevents division by
                // zero.
                val total = if (recordsCount > 0) recordsCount else fetched
                helper.setProgress(linkName, (fetched * 100L) / total.coerceAtLeast(1), true)
            }
            // A stored report is known by its view_details row; table_names is for forms, and a row
            // there made the auto-sync store the report again as a form.
            zcComp.isStoredInOffline = true
            // The component is marked as stored only after every page was saved; a cancel or an
            // error leaves these fields unchanged.
            zcComp.offlineStoredTableName = offlineTable
            helper.setFinished(linkName, true)
        } catch (e: ZCException) {
            // A ZCException from any request or store is reported to helper and then rethrown;
            // other exception types pass through without helper being told.
            helper.setErrorOccurred(linkName, e)
            throw e
        }
    }
}
