package com.bralatec.sell

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkManager
import com.bralatec.sell.offlinecomponents.OfflineComponentSyncingService
import com.bralatec.sell.settings.AboutScreenFragment
import com.bralatec.sell.settings.PasscodeSettingsFragment
import com.bralatec.sell.settings.PrivacySettingsFragment
import com.bralatec.sell.settings.ShortcutActionMappingFragment
import com.bralatec.sell.settings.ShortcutScreenFragment
import com.bralatec.sell.utils.CreatorAppSettingsUtil
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Storing a report and a form for offline use and reading the report without a network; settings screen mappings, the time-window and synced-time rules, and the 02:00 auto-sync schedule. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndSyncRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun todayAt(hour: Int, minusDays: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DATE, -minusDays); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    @Test
    fun storedReportAndFormAreServedFromTheDeviceWithoutANetwork() {
        val session = SignedIn().also { signedIn = it }
        ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(context))
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val components = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }.sectionList!!.flatMap { it.components.toList() }
        val (form, report) = listOf("Add_Order", "All_Orders").map { name -> components.first { it.componentLinkName == name } }
        for ((id, component) in listOf(form, report).withIndex()) {
            val intent = Intent(context, OfflineComponentSyncingService::class.java).putExtra("ZC_APPLICATION", app).putExtra("ZC_COMPONENT", component)
            Robolectric.buildService(OfflineComponentSyncingService::class.java, intent).create().startCommand(0, id + 1)
            session.waitFor { OfflineSyncingUtil.isComponentStoredInOffline(app, report) || component == form && ZCOfflineUtil.getOfflineFormMetaFile(app.appLinkName, app.appOwner, "Add_Order").length() > 0 }
        }

        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(ZCBaseUtil.isNetworkAvailable(context))
        val offline = runBlocking {
            ZOHOCreator.daggerAppComponent.reportRepository.getReport(report, false, ZCBaseUtil.isNetworkAvailable(context), ListReportQuery(1, 50))
        } as ZCReport
        val served = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Order" }["records"].asJsonArray.map { it.asJsonObject["ID"].asString }
        assertEquals(served.sorted(), offline.getAllRecords()!!.map { it.recordId }.sorted())
        assertTrue(ZCOfflineUtil.getOfflineFormMetaFile(app.appLinkName, app.appOwner, "Add_Order").readText().contains("Order_No"))
    }

    @Test
    fun settingsScreenTypesMapToTheirFragmentsAndTitles() {
        val types = listOf("settings_shortcuts_default", "settings_about", "settings_shortcuts_actionmapping", "settings_privacy", "settings_passcode")
        assertEquals(
            listOf(ShortcutScreenFragment::class, AboutScreenFragment::class, ShortcutActionMappingFragment::class, PrivacySettingsFragment::class, PasscodeSettingsFragment::class),
            types.map { CreatorAppSettingsUtil.getFragmentForSettings(it)::class }
        )
        assertThrows(UnsupportedOperationException::class.java) { CreatorAppSettingsUtil.getFragmentForSettings("settings_other") }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        assertEquals(
            listOf(R.string.shortcutscreen_label_shortcuts, R.string.creatordashboard_settings_label_about, null, R.string.creatordashboard_settings_label_privacysettings, R.string.passcodescreen_title, null)
                .map { if (it == null) "" else context.getString(it) },
            (types + "x").map { CreatorAppSettingsUtil.getSettingOptionTitle(activity, it) }
        )
        assertEquals(
            listOf(context.getString(R.string.shortcutscreen_message_firstaction), context.getString(R.string.shortcutscreen_message_fourthaction), ""),
            listOf("SHORTCUT_FIRST_ACTION", "SHORTCUT_FOURTH_ACTION", "SHORTCUT_FIFTH_ACTION").map { CreatorAppSettingsUtil.getShortcutsActionScreenTitle(activity, it) }
        )
    }

    @Test
    fun timeWithinTheLimitEitherSideGivesMinusOneElseTheCurrentTime() {
        val day = TimeUnit.DAYS.toMillis(1)
        val now = System.currentTimeMillis()
        fun check(time: Long) = MobileUtilNew.isCurrentTimeExceedsTheLimit(time, false, TimeUnit.DAYS, 7)
        assertEquals(listOf(-1L, -1L), listOf(check(now - 3 * day), check(now + 3 * day)))
        listOf(check(now - 8 * day), check(now + 8 * day), check(-1L)).forEach { assertEquals(now.toDouble(), it.toDouble(), 5000.0) }
        val midnight = todayAt(0)
        assertEquals(midnight, MobileUtilNew.isCurrentTimeExceedsTheLimit(midnight - day, true, TimeUnit.DAYS, 1))
        assertEquals(-1L, MobileUtilNew.isCurrentTimeExceedsTheLimit(midnight - day + 1, true, TimeUnit.DAYS, 1))
    }

    @Test
    fun syncedTimeReadsTodayYesterdayOrDaysAgo() {
        val format = SimpleDateFormat("HH:mm", Locale.US)
        fun text(millis: Long) = OfflineSyncingUtil.getFormattedTimeForSyncedTime(context, format, Date(millis))
        assertEquals(
            listOf("Last synced today at 00:00", "Last synced yesterday at 00:00", "Last synced yesterday at 23:00", "Last synced 2 days ago", "Last synced 3 days ago"),
            listOf(todayAt(0), todayAt(0, 1), todayAt(23, 1), todayAt(23, 2), todayAt(10, 3)).map { text(it) }
        )
    }

    private fun pendingSyncIds() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("Offline_Auto_Sync_Task").get(5, TimeUnit.SECONDS)
        .filter { !it.state.isFinished }.map { it.id }

    @Test
    fun autoSyncAlarmIsSetForTheNext0200AndAWorkIsKeptOrReplaced() {
        OfflineSyncingUtil.scheduleAutoSync(context)
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        val next = todayAt(2).let { if (System.currentTimeMillis() >= it) todayAt(2, -1) else it }
        assertEquals(listOf(next, AlarmManager.INTERVAL_DAY), listOf(alarm.triggerAtTime, alarm.interval))
        assertEquals(todayAt(2), context.getSharedPreferences("Login", Context.MODE_PRIVATE).getLong("LAST_AUTO_SYNC_TASK_EXECUTED_TIME", 0))
        assertEquals(emptyList<Any>(), pendingSyncIds())

        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        val first = pendingSyncIds().single()
        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context, keepPreviousTask = true)
        assertEquals(listOf(first), pendingSyncIds())
        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        assertNotEquals(first, pendingSyncIds().single())
    }
}
