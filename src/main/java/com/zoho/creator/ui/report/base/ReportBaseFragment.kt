package com.zoho.creator.ui.report.base

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainer
import com.zoho.creator.ui.report.base.interfaces.ReportActionExecutionHelper
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

/**
 * Base of the screens that show one report type. P is the type's display properties.
 * The host (ReportActivity or an embedding container) sets viewContainer, fragmentContainer,
 * reportProperties and, when the report is already loaded, reportToLoad.
 */
abstract class ReportBaseFragment<P : Any> : ZCComponentBasedUIContainerFragment(), ReportActionExecutionHelper {

    lateinit var mActivity: AppCompatActivity
        protected set

    lateinit var customProperties: P

    var reportProperties = ReportProperties()
    var reportToLoad: ZCReport? = null
    var viewContainer = ZCComponentViewContainer(ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER)
    var fragmentContainer: ReportFragmentContainer? = null
    var actionHandler: ReportActionHandler? = null

    /** Set when a print was started from this screen; the report is refreshed on return. */
    var refreshAfterPrint = false

    private var openUrlViewModel: ReportBaseViewModel<*>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    abstract fun provideActionHandler(report: ZCReport): ReportActionHandler

    abstract fun getRecords(report: ZCReport): List<ZCRecord>

    /**
     * Screen actions that are not report actions (ReportUIAction); true when handled.
     */
    open fun handleReportUIAction(uiAction: ReportUIAction, data: Any?): Boolean = false

    /**
     * Open-url results of this screen's actions reload the report through this view model.
     */
    protected fun initializeOpenUrlInterceptor(viewModel: ReportBaseViewModel<*>) {
        openUrlViewModel = viewModel
    }

    /**
     * Makes the holder's report the current one of the screen (a new action handler for it), then
     * runs onUpdated.
     */
    protected fun updateReportAsync(holder: ReportBaseViewModel.ReportObjectHolder<out ZCReport>, onUpdated: () -> Unit) {
        if (!isAdded) {
            return
        }
        actionHandler = provideActionHandler(holder.report)
        onReportObjectUpdated(holder.report)
        onUpdated()
    }

    /**
     * The screen's report was replaced (a new action handler is set); screens rebuild what holds it.
     */
    protected open fun onReportObjectUpdated(report: ZCReport) {
    }

    protected fun dispatchReportLoadedState(context: Context, report: ZCReport?, exception: ZCException?, isInitialFetch: Boolean) {
        val activity = context as? Activity ?: mActivity
        for (listener in ZCReportDelegate.getReportEventListeners()) {
            listener.onReportLoadedState(activity, report, exception, isInitialFetch)
        }
    }

    /**
     * A record was added, changed or removed: the screen that opened this one refreshes.
     */
    protected fun dispatchReportDataChangeActionEvent(activity: Activity, report: ZCReport) {
        activity.setResult(Activity.RESULT_OK)
        for (listener in ZCReportDelegate.getReportEventListeners()) {
            listener.onReportDataChanged(activity, report)
        }
    }

    companion object {
        /**
         * True when the view model lost its report session (the app's objects were cleared).
         */
        @JvmStatic
        fun isViewModelDestroyed(viewModel: ReportBaseViewModel<*>): Boolean {
            return viewModel.zcApp == null || viewModel.zcComponent == null
        }
    }
}
