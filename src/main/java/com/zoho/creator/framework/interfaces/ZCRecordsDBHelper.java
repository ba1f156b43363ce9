package com.zoho.creator.framework.interfaces;

import android.content.ContentValues;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;
import java.util.Map;

/**
 * The app's local records database: offline form entries, offline and cached report tables with
 * their view_details / auto_cache_view_details rows, the offline setup queue, favourites, app
 * shortcuts and other small tables. The embedding app implements it.
 * <p>
 * Table names: an offline form's entries are in "zc_&lt;app&gt;_&lt;owner&gt;_&lt;form&gt;", its
 * actions in "offline_action"; rows are keyed by the "ID" column.
 */
public interface ZCRecordsDBHelper {

    SupportSQLiteDatabase getWritableDatabase();

    boolean isTableAvailable(String tableName);

    /** Drops the app's tables, as on sign-out. */
    void deleteTablesFromDB();

    /** Whether deleteTablesFromDB ran, so that a new helper is needed. */
    boolean isAllTablesDeleted();

    int getRowsCount(String tableName);

    /** The row with this record id as column name to value; empty when there is none. */
    Map<String, String> readValueFromTableWithRecId(String tableName, String recId);

    /** Sets one column of the row with this record id. */
    void updateValuesInOfflineTable(String tableName, String value, String columnName, String recId);

    /** Deletes the row with this record id if its SYNC_STATUS is not the given status. */
    void deleteValueFromOfflineSubmissionsTable(String tableName, String recId, String syncStatus);

    /** Inserts the rows, replacing rows with the same key. */
    void insertBulkValuesIntoTableByReplace(String tableName, List<ContentValues> values);

    /** Sets one column of the row of tableName in the given details table ("view_details" or "auto_cache_view_details"). */
    void updateValuesInOfflineViewsDetailTable(String detailsTableName, String value, String columnName, String tableName);

    /** A column of the view_details row of tableName, or null. */
    String getValueOfColumnFromViewDetails(String columnName, String tableName);

    /** The table of the offline copy of a report, or null when it has none. */
    String getSavedViewTableName(String appLinkName, String appOwner, String componentLinkName);

    /** The table of the auto-cached copy of a report, or null when it has none. */
    String getSavedViewTableNameForCache(String appLinkName, String appOwner, String componentLinkName);

    /** Whether the offline download into this table finished. */
    boolean isDownloadCompletedForView(String tableName);

    /** The view_details rows (column name to value) of downloads whose file download was paused. */
    List<Map<String, String>> getFileDownloadPausedViewTableNamesInfo();

    /** The link names of the forms that have offline entries, as "owner_split_app_split_form". */
    List<String> getOfflinedFormsList();

    /** The applications with offline components, each as "owner_SPLIT_appLinkName". */
    List<String> getOfflinedApplicationList();

    int getAllEntriesMadeOfflineCount();

    int getAllFailedEntriesCount();

    int getOfflineUnsyncedEntriesCount();

    void updateComponentOfflineStoringInfo(String appLinkName, String appOwner, String componentLinkName, String componentId, boolean isStoredOffline);

    void updateComponentLastMetaModifiedTime(String appLinkName, String appOwner, String componentLinkName, String componentId, long modifiedTime);

    /** Records when the offline copy of the component (form or report) was last stored. */
    void updateComponentLastSyncedTime(String appLinkName, String appOwner, String componentLinkName, long syncedTime);

    /** The stored copy of a report component, marked as stored offline; null when none. */
    ZCComponent getOfflineComponentForReport(ZCComponent component);

    /** The stored copy of a form component, marked as stored offline; null when none. */
    ZCComponent getOfflineComponentForForm(ZCComponent component);

    /** The bytes of an offline entry's image stored under this path, or null. */
    byte[] getImageBitmap(String path);

    /** Whether any component is stored offline; with isForSync, only those kept in sync. */
    boolean isOfflineComponentsAvailable(boolean isForSync);

    /** Queues every offline component for syncing; with isForOldEntries, only those stored earlier. */
    void initializeOfflineSetupTableForSync(boolean isForOldEntries);

    boolean isOfflineSetupIsPendingForAnyComponent(OfflineSetupQueryConstraints constraints);

    /** The applications with queued components, each with its offlineComponentList set. */
    List<ZCApplication> getJobInfoListForOfflineSyncing(OfflineSetupQueryConstraints constraints);

    void removeFromOfflineSetupTable(ZCApplication application, ZCComponent component);

    /** Sets the status of a queued component (3 marks a failed setup). */
    void changeStatusOfOfflineSetupTable(ZCApplication application, ZCComponent component, int status);

    void removeComponentFromFavorites(ZCComponent component);

    void addComponentToFavorites(ZCComponent component);

    /** The favourite components in the order they were marked. */
    List<ZCComponent> getFavoriteComponents();

    /** The components kept in the components table (app-defined entries). */
    List<?> getComponentsInfoListFromComponetsTable();

    void insertAppShortcutId(String shortcutId, String appOwner, String appLinkName, ZCEnvironment environment, String componentLinkName, String componentDisplayName);

    ShortcutTableInfo getAppShortcutInfo(String shortcutId);

    void removeAppShorcutId(String shortcutId);

    void removeAppShorcutIds();

    void insertPendingGalleryAppInstallationInfo(String taskId, String loginName, String appLinkName, String appName, int themeColor, String appIconText);

    /** The user's gallery installations not finished yet: TASK_ID, APP_INSTALLATION_LINK_NAME, APP_DISP_NAME, APP_THEME_COLOR, APP_ICON_TEXT. */
    List<java.util.Map<String, String>> getPendingGalleryAppInstallationInfo(String loginName);

    void removePendingGalleryAppInstallationInfo(String taskId);

    List<String> getAllAccessedServerUrls();

    void addToAccessedServerURLs(String serverUrl);

    /**
     * Filters of a query on the offline setup queue; -1 means no filter.
     */
    class OfflineSetupQueryConstraints {

        private int requestSourceFilter = -1;
        private int setupTypeFilter = -1;
        private int statusFilter = -1;

        /** Where the setup was asked from (1: the user). */
        public int getRequestSourceFilter() {
            return requestSourceFilter;
        }

        public void setRequestSourceFilter(int requestSourceFilter) {
            this.requestSourceFilter = requestSourceFilter;
        }

        /** The kind of setup (1: fresh copy, 2: sync). */
        public int getSetupTypeFilter() {
            return setupTypeFilter;
        }

        public void setSetupTypeFilter(int setupTypeFilter) {
            this.setupTypeFilter = setupTypeFilter;
        }

        public int getStatusFilter() {
            return statusFilter;
        }

        public void setStatusFilter(int statusFilter) {
            this.statusFilter = statusFilter;
        }
    }

    /**
     * The component an app shortcut opens.
     */
    class ShortcutTableInfo {

        private final String shortcutId;
        private final String appOwner;
        private final String appLinkName;
        private final ZCEnvironment environment;
        private final String compLinkName;
        private final String compDisplayName;

        public ShortcutTableInfo(String shortcutId, String appOwner, String appLinkName, ZCEnvironment environment,
                                 String compLinkName, String compDisplayName) {
            this.shortcutId = shortcutId;
            this.appOwner = appOwner;
            this.appLinkName = appLinkName;
            this.environment = environment;
            this.compLinkName = compLinkName;
            this.compDisplayName = compDisplayName;
        }

        public String getShortcutId() {
            return shortcutId;
        }

        public String getAppOwner() {
            return appOwner;
        }

        public String getAppLinkName() {
            return appLinkName;
        }

        public ZCEnvironment getEnvironment() {
            return environment;
        }

        public String getCompLinkName() {
            return compLinkName;
        }

        public String getCompDisplayName() {
            return compDisplayName;
        }
    }
}
