/*
 * Checks settings and offline-sync helpers under Robolectric. The tests map settings keys to
 * fragments and titles, test MobileUtilNew's time-limit rule and the synced-time wording, schedule
 * the daily auto-sync alarm and the WorkManager task, round-trip app details through the JSON
 * written for the records database, and fill the launcher shortcut slots from recently visited
 * components. todayAt gives the local instants the time tests compare against. The last two tests
 * record visits through MobileUtil into a store that is not cleared between tests.
 */
package com.bralatec.sell

import android.app.AlarmManager
import android.content.Context
import android.content.pm.ShortcutManager
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkManager
import com.bralatec.sell.settings.AboutScreenFragment
import com.bralatec.sell.settings.PasscodeSettingsFragment
import com.bralatec.sell.settings.PrivacySettingsFragment
import com.bralatec.sell.settings.ShortcutActionMappingFragment
import com.bralatec.sell.settings.ShortcutScreenFragment
import com.bralatec.sell.utils.CreatorAppSettingsUtil
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.bralatec.sell.utils.RecordsDbHelperUtil
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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

/** Settings screen mappings, the time-window and synced-time rules, the 02:00 auto-sync schedule, the stored app details and the recent shortcut slots. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndSyncRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Local time at the given hour on today's date with minutes to milliseconds zeroed; a negative
     * minusDays moves forward, so todayAt(2, -1) is tomorrow at 02:00.
     */
    private fun todayAt(hour: Int, minusDays: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DATE, -minusDays); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun settingsScreenTypesMapToTheirFragmentsAndTitles() {
        // The five known keys, in the order of the expected fragment classes below.
        val types = listOf("settings_shortcuts_default", "settings_about", "settings_shortcuts_actionmapping", "settings_privacy", "settings_passcode")
        assertEquals(
            listOf(ShortcutScreenFragment::class, AboutScreenFragment::class, ShortcutActionMappingFragment::class, PrivacySettingsFragment::class, PasscodeSettingsFragment::class),
            types.map { CreatorAppSettingsUtil.getFragmentForSettings(it)::class }
        )
        // A key outside the five throws instead of yielding a default fragment.
        assertThrows(UnsupportedOperationException::class.java) { CreatorAppSettingsUtil.getFragmentForSettings("settings_other") }
        // getSettingOptionTitle takes an activity, so a bare AppCompatActivity is built for it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The action-mapping key and the unknown "x" both give an empty title, written here as
        // null mapped to "".
        assertEquals(
            listOf(R.string.shortcutscreen_label_shortcuts, R.string.creatordashboard_settings_label_about, null, R.string.creatordashboard_settings_label_privacysettings, R.string.passcodescreen_title, null)
                .map { if (it == null) "" else context.getString(it) },
            (types + "x").map { CreatorAppSettingsUtil.getSettingOptionTitle(activity, it) }
        )
        // The first and fourth shortcut actions have messages; a fifth has none and gives an empty
        // string.
        assertEquals(
            listOf(context.getString(R.string.shortcutscreen_message_firstaction), context.getString(R.string.shortcutscreen_message_fourthaction), ""),
            listOf("SHORTCUT_FIRST_ACTION", "SHORTCUT_FOURTH_ACTION", "SHORTCUT_FIFTH_ACTION").map { CreatorAppSettingsUtil.getShortcutsActionScreenTitle(activity, it) }
        )
    }

    @Test
    fun timeWithinTheLimitEitherSideGivesMinusOneElseTheCurrentTime() {
        val day = TimeUnit.DAYS.toMillis(1)
        val now = System.currentTimeMillis()
        // No rounding to whole days and a limit of 7 days.
        fun check(time: Long) = MobileUtilNew.isCurrentTimeExceedsTheLimit(time, false, TimeUnit.DAYS, 7)
        assertEquals(listOf(-1L, -1L), listOf(check(now - 3 * day), check(now + 3 * day)))
        // Times 3 days back or ahead return -1; 8 days either way, and -1 itself, return the
        // current time, checked within 5 seconds.
        listOf(check(now - 8 * day), check(now + 8 * day), check(-1L)).forEach { assertEquals(now.toDouble(), it.toDouble(), 5000.0) }
        val midnight = todayAt(0)
        // With rounding to days and a limit of 1, exactly one day before today's midnight returns
        // that midnight; one millisecond later is within the limit and gives -1.
        assertEquals(midnight, MobileUtilNew.isCurrentTimeExceedsTheLimit(midnight - day, true, TimeUnit.DAYS, 1))
        assertEquals(-1L, MobileUtilNew.isCurrentTimeExceedsTheLimit(midnight - day + 1, true, TimeUnit.DAYS, 1))
    }

    @Test
    fun syncedTimeReadsTodayYesterdayOrDaysAgo() {
        // HH:mm in Locale.US, so the times read 00:00 and 23:00 whatever the default locale.
        val format = SimpleDateFormat("HH:mm", Locale.US)
        fun text(millis: Long) = OfflineSyncingUtil.getFormattedTimeForSyncedTime(context, format, Date(millis))
        // The words go by calendar date: midnight and 23:00 yesterday both read "yesterday", while
        // 23:00 two days back reads "2 days ago" even when that is under 48 hours before now.
        assertEquals(
            listOf("Last synced today at 00:00", "Last synced yesterday at 00:00", "Last synced yesterday at 23:00", "Last synced 2 days ago", "Last synced 3 days ago"),
            listOf(todayAt(0), todayAt(0, 1), todayAt(23, 1), todayAt(23, 2), todayAt(10, 3)).map { text(it) }
        )
    }

    /**
     * The unfinished works under the unique name "Offline_Auto_Sync_Task", waiting at most five
     * seconds for WorkManager's answer.
     */
    private fun pendingSyncIds() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("Offline_Auto_Sync_Task").get(5, TimeUnit.SECONDS)
        .filter { !it.state.isFinished }.map { it.id }

    @Test
    fun autoSyncAlarmIsSetForTheNext0200AndAWorkIsKeptOrReplaced() {
        // Sets exactly one repeating alarm and enqueues no work, as the checks below show.
        OfflineSyncingUtil.scheduleAutoSync(context)
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        // The next 02:00: today's if still ahead, else tomorrow's; at 01:59 it is today, at 02:00
        // or later tomorrow.
        val next = todayAt(2).let { if (System.currentTimeMillis() >= it) todayAt(2, -1) else it }
        assertEquals(listOf(next, AlarmManager.INTERVAL_DAY), listOf(alarm.triggerAtTime, alarm.interval))
        // The stored last-run time is today's 02:00 even when the alarm is set for tomorrow.
        assertEquals(todayAt(2), context.getSharedPreferences("Login", Context.MODE_PRIVATE).getLong("LAST_AUTO_SYNC_TASK_EXECUTED_TIME", 0))
        assertEquals(emptyList<Any>(), pendingSyncIds())

        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        val first = pendingSyncIds().single()
        // Keeping the previous task leaves the first work pending and adds no second one.
        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context, keepPreviousTask = true)
        assertEquals(listOf(first), pendingSyncIds())
        // Without keepPreviousTask the pending work is replaced by one with a new id.
        OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        assertNotEquals(first, pendingSyncIds().single())
    }

    @Test
    fun appDetailsWrittenForTheRecordsDbReadBackTheSame() {
        // read parses the stored JSON for a fixed app identity; write turns the info and features
        // into that JSON.
        fun read(json: String) = RecordsDbHelperUtil.getAppDetailsFromJson("80001", "bralatec", "90002", "inventory", "Inventory", json)
        fun write(info: AppInfoInSectionList, offline: ZCAppFeatures?) = RecordsDbHelperUtil.constructSectionCommonInfoJson(AppDetailsWithoutSections(info, offline)).toString()
        val details = AppDetailsInSection("80001", "bralatec", "90002", "inventory", "Inventory")
        val theme = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(1, 2), ZCAppTheme(3, 4), ThemeOptions.DARK), ZCFontConfig("Lato", "2", true))
        // The production copy has another id and link name than the app itself, so it is expected
        // back.
        val info = AppInfoInSectionList(details, ProductionAppDetails("90001", "sales-tracker"), true, 3, 7, theme, ZCTranslation("1", listOf(ZCTranslation.LanguageConfiguration("pt")), ""))
        val back = read(write(info, ZCAppFeatures(true)))!!
        val a = back.appInfo!!
        // Layout 3 and colour 7 come back as given, and both flags as true.
        assertEquals(listOf(3, 7, true, true), listOf(a.layoutType, a.themeColor, a.isConnectionReferenced, back.appFeatures!!.isOfflineSupported))
        assertEquals(listOf(info.prodAppDetails, theme), listOf(a.prodAppDetails, a.themeConfig))
        assertEquals("1" to listOf("pt"), a.translation!!.translationType to a.translation!!.languagesList.map { it.languageText })
        // its own production copy stores none; absent keys take defaults; a required key missing drops all
        val own = read(write(AppInfoInSectionList(details, ProductionAppDetails("90002", "inventory"), false, 1, 1, null, null), null))!!
        assertEquals(listOf(null, null, null, false, 1), listOf(own.appInfo!!.prodAppDetails, own.appInfo!!.themeConfig, own.appInfo!!.translation, own.appFeatures!!.isOfflineSupported, own.appInfo!!.layoutType))
        // A theme whose font config is empty makes read return null rather than a partial result.
        assertNull(read("{\"THEME_CONFIG\":{\"FONT_CONFIG\":{}}}"))
    }

    @Test
    fun recentSlotsTakeTheVisitedComponentsAndKeepTheirShortcutsWhileUnchanged() {
        // Registers a records helper with ZOHOCreator before the visits are recorded.
        ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(context))
        val app = ZCApplication("bralatec", "Sales Tracker", "sales-tracker", false, null)
        // Two form visits in production, stored as recently visited components.
        listOf("Add_Order" to "Add Order", "All_Orders" to "All Orders").forEach { (link, name) ->
            MobileUtil.insertAccessedComponents(context, "Sales Tracker", ZCEnvironment.PRODUCTION, null, ZCComponent(app, ZCComponentType.FORM, name, link, -1))
        }
        val visited = MobileUtil.getRecentlyVisited(context).take(4) // the visits db outlives a test
        // Shortcut setup takes an activity and writes an id for every slot it fills into
        // ShortcutsIDMappingPreferences.
        AppShortcutsUtil.initializeAppShortcuts(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        val ids = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)
        fun slots() = listOf("FIRST", "SECOND", "THIRD", "FOURTH").map { ids.getString("SHORTCUT_${it}_ACTION", null) }
        val first = slots()
        // A slot holds an id exactly when a visited component exists for it; with two visits the
        // first two are set and the last two null.
        assertEquals(List(4) { it < visited.size }, first.map { it != null })
        val shortcuts = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // The dynamic shortcuts carry the visited components' names as their short labels.
        assertEquals(visited.map { it.componentName }.toSet(), shortcuts.map { it.shortLabel.toString() }.toSet())
        assertTrue(visited.map { it.componentName }.containsAll(listOf("Add Order", "All Orders")))
        AppShortcutsUtil.reInitializeRecentlyVisitedAppShortcuts(context)
        // With the same visits, setting up again leaves every slot's id as it was.
        assertEquals(first, slots())
    }

    @Test
    fun aRepeatedVisitUpdatesOnlyItsOwnEnvironmentsRow() {
        val stages = ZCComponent(ZCApplication("bralatec", "Sales Tracker", "sales-tracker", false, null), ZCComponentType.REPORT, "Order Stages", "Order_Stages", -1)
        // Production, development, then production again for the same component.
        listOf(ZCEnvironment.PRODUCTION, ZCEnvironment.DEVELOPMENT, ZCEnvironment.PRODUCTION).forEach { MobileUtil.insertAccessedComponents(context, "Sales Tracker", it, null, stages) }
        val rows = MobileUtil.getRecentlyVisited(context).filter { it.componentLinkName == "Order_Stages" }
        // Both environments appear among the component's rows, so the later production visit does
        // not drop the development one.
        assertEquals(setOf(ZCEnvironment.PRODUCTION, ZCEnvironment.DEVELOPMENT), rows.map { it.currentEnvironment }.toSet())
    }
}
