package com.bralatec.sell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.dashboard.NotificationPreferredReportBottomSheetManager
import com.bralatec.sell.utils.NotificationUtil
import com.bralatec.sell.viewmodel.NotificationViewModel
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.setDashboardTheme

/**
 * Opened by a tapped push notification (ZCreatorApplication.getOnClickIntent); the notification
 * comes in the PUSH_NOTIFICATION extra. Loads where the notification leads (which also marks it
 * read) and opens it; the screen goes away once the target is shown.
 */
class NotificationDetailsLoadingScreen : ZCBaseActivity() {

    private lateinit var viewModel: NotificationViewModel
    private var isTargetOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDashboardTheme()
        setContentView(R.layout.notification_details_loading_layout)
        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]
        val pushNotification = intent.getParcelableExtra<ZCPushNotification>(PUSH_NOTIFICATION)
        if (pushNotification == null) {
            finish()
            return
        }
        if (pushNotification.category == ZCNotificationCategory.UNKNOWN) {
            showUnsupportedNotificationDialog()
            return
        }
        loadAndOpen(getNotification(pushNotification))
    }

    private fun getNotification(pushNotification: ZCPushNotification): ZCNotification {
        return pushNotification.notification ?: ZCNotification(
            null, null, pushNotification.rfId, pushNotification.category, -1, 1, false, ZCEnvironment.PRODUCTION, null
        )
    }

    private fun loadAndOpen(notification: ZCNotification) {
        val props = asyncProperties(viewModel) {
            it.networkErrorId = R.id.networkerrorlayout
            it.progressbarId = R.id.relativelayout_progressbar
            it.retryFun = { loadAndOpen(notification) }
        }
        val liveData = viewModel.fetchNotificationRecordDetails(notification, props)
        liveData.observe(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, window.decorView, it)
            if (it.status == ResourceStatus.SUCCESS) {
                val detail = it.data
                if (detail == null) {
                    finish()
                } else {
                    openTarget(detail)
                }
            }
        }
    }

    private fun openTarget(detail: ZCAbstractNotificationDetail) {
        if (detail is AbstractReportNotification && !detail.preferredReportList.isNullOrEmpty()) {
            NotificationPreferredReportBottomSheetManager(this).showBottomSheet(detail) {
                detail.compLinkName = it.linkName
                startTarget(detail)
            }
            return
        }
        startTarget(detail)
    }

    private fun startTarget(detail: ZCAbstractNotificationDetail) {
        isTargetOpened = true
        val extras = Bundle()
        extras.putBoolean("notification", true)
        NotificationUtil.startIntentForNotification(this, detail, extras)
    }

    override fun onStop() {
        super.onStop()
        // The target's screen now covers this one.
        if (isTargetOpened) {
            finish()
        }
    }

    private fun showUnsupportedNotificationDialog() {
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this, "", getString(R.string.notificationscreen_message_unsupported_notification_access), getString(R.string.ui_label_update_app)
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            ZCBaseUtilKt.openAppInPlayStore(this)
            dialog.dismiss()
        }
        dialog.setOnDismissListener { finish() }
    }

    companion object {
        const val PUSH_NOTIFICATION = "PUSH_NOTIFICATION"

        fun getIntent(context: Context, pushNotification: ZCPushNotification): Intent {
            return Intent(context, NotificationDetailsLoadingScreen::class.java)
                .putExtra(PUSH_NOTIFICATION, pushNotification)
        }
    }
}
