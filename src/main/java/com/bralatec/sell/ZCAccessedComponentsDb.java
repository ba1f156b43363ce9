/*
 * Keeps a SQLite table of components the user has opened, behind one process-wide helper built on
 * the application context. getAccessedComponentList reads every row, newest first, into
 * AccessedComponents objects, and fields come back null or false when stored values are missing.
 * getEnvironmentStringForDb and getComponentSpecificPropertiesForDb turn values into the text
 * stored in CURRENT_ENVIRONMENT and COMPONENT_SPECIFIC_PROPERTIES. getEnvironmentFromDbString
 * reads the environment text back. The static getters hand out the table and column names, so
 * queries built outside the class use the same names.
 */
package com.bralatec.sell;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralatec.sell.localstorage.impl.db.utils.converters.CommonConverters;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently visited components, one row per app link name, component link name, owner and
 * environment. MobileUtil.insertAccessedComponents reads ACCESSED_COUNT by position, so it must
 * stay the seventh column (index 6).
 */
public class ZCAccessedComponentsDb extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zc_accessed_components.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files. onUpgrade
     * leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_ACCESSED_COMPONENTS = "accessed_components";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_APP_NAME = "APP_NAME";
    private static final String COLUMN_APP_LINK_NAME = "APP_LINK_NAME";
    private static final String COLUMN_COMPONENT_NAME = "COMPONENT_NAME";
    private static final String COLUMN_COMPONENT_LINK_NAME = "COMPONENT_LINK_NAME";
    private static final String COLUMN_APP_OWNER = "APP_OWNER";
    private static final String COLUMN_ACCESSED_COUNT = "ACCESSED_COUNT";
    private static final String COLUMN_LAST_ACCESSED_TIME = "LAST_ACCESSED_TIME";
    private static final String COLUMN_COMPONENT_TYPE = "COMPONENT_TYPE";
    private static final String COLUMN_CURRENT_ENVIRONMENT = "CURRENT_ENVIRONMENT";
    private static final String COLUMN_DEMO_USER = "DEMO_USER";
    private static final String COLUMN_COMPONENT_ID = "COMPONENT_ID";
    private static final String COLUMN_APPLICATION_ID = "APPLICATION_ID";
    private static final String COLUMN_IS_STORED_OFFLINE = "IS_STORED_OFFLINE";
    private static final String COLUMN_COMPONENT_SPECIFIC_PROPERTIES = "COMPONENT_SPECIFIC_PROPERTIES";

    /**
     * One shared converter maps environments to text and back, so stored and read values use the
     * same mapping.
     */
    private static final CommonConverters converters = new CommonConverters();

    /**
     * Created lazily and only inside the synchronized getInstance.
     */
    private static ZCAccessedComponentsDb instance;

    private ZCAccessedComponentsDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized means two threads cannot build two helpers for the same file. Using the
     * application context keeps the helper from holding on to an Activity.
     */
    public static synchronized ZCAccessedComponentsDb getInstance(Context context) {
        if (instance == null) {
            instance = new ZCAccessedComponentsDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here is the positional contract noted on the class. ACCESSED_COUNT
        // starts at 0. IS_STORED_OFFLINE starts as the text 'false', which the reader compares
        // with "true". COMPONENT_TYPE holds the integer that ZCComponentType.getType turns back
        // into a type.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCESSED_COMPONENTS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_APP_NAME + " text, " + COLUMN_APP_LINK_NAME + " text, " + COLUMN_COMPONENT_NAME + " text, "
                + COLUMN_COMPONENT_LINK_NAME + " text, " + COLUMN_APP_OWNER + " text, " + COLUMN_ACCESSED_COUNT + " INTEGER DEFAULT 0, "
                + COLUMN_LAST_ACCESSED_TIME + " text, " + COLUMN_COMPONENT_TYPE + " INTEGER, " + COLUMN_CURRENT_ENVIRONMENT + " text, "
                + COLUMN_DEMO_USER + " text, " + COLUMN_COMPONENT_ID + " text, " + COLUMN_APPLICATION_ID + " text, "
                + COLUMN_IS_STORED_OFFLINE + " text DEFAULT 'false', " + COLUMN_COMPONENT_SPECIFIC_PROPERTIES + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Most recent visit first. */
    public static List<AccessedComponents> getAccessedComponentList(Context context) {
        // Any exception is caught below. The result is then the rows read before the failure, or
        // empty if none were read.
        List<AccessedComponents> accessedComponents = new ArrayList<>();
        ZCAccessedComponentsDb dbHelper = getInstance(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // LAST_ACCESSED_TIME is a text column, so the newest-first order is a text comparison.
            // Stored times must sort as text in the same order as in time.
            cursor = db.query(TABLE_ACCESSED_COMPONENTS, null, null, null, null, null, COLUMN_LAST_ACCESSED_TIME + " DESC");
            while (cursor.moveToNext()) {
                AccessedComponents component = new AccessedComponents();
                component.setAppName(getString(cursor, COLUMN_APP_NAME));
                component.setAppLinkName(getString(cursor, COLUMN_APP_LINK_NAME));
                String componentName = getString(cursor, COLUMN_COMPONENT_NAME);
                // A null name stays null. Otherwise escape characters are removed before display.
                component.setComponentName(componentName != null ? MobileUtil.removeEscapeCharacter(componentName) : null);
                component.setComponentLinkName(getString(cursor, COLUMN_COMPONENT_LINK_NAME));
                component.setAppOwner(getString(cursor, COLUMN_APP_OWNER));
                component.setAccessedCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ACCESSED_COUNT)));
                component.setLastAccessedTime(getString(cursor, COLUMN_LAST_ACCESSED_TIME));
                component.setComponentType(ZCComponentType.getType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COMPONENT_TYPE))));
                // Text the converter rejects with IllegalArgumentException gives a null
                // environment instead of ending the loop.
                component.setCurrentEnvironment(getEnvironmentFromDbString(getString(cursor, COLUMN_CURRENT_ENVIRONMENT)));
                component.setDemoUserId(getString(cursor, COLUMN_DEMO_USER));
                component.setComponentId(getString(cursor, COLUMN_COMPONENT_ID));
                component.setApplicationId(getString(cursor, COLUMN_APPLICATION_ID));
                // Only the exact text "true" counts. Null and any other text read as false.
                component.setStoredOffline("true".equals(getString(cursor, COLUMN_IS_STORED_OFFLINE)));
                component.setComponentSpecificProperties(getString(cursor, COLUMN_COMPONENT_SPECIFIC_PROPERTIES));
                accessedComponents.add(component);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure. closeCursor accepts the null left when the query
            // itself threw.
            dbHelper.closeCursor(cursor);
        }
        return accessedComponents;
    }

    private static String getString(Cursor cursor, String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name, which
        // the caller's catch turns into a shorter list.
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /** A missing environment is production. */
    public static String getEnvironmentStringForDb(ZCEnvironment environment) {
        // A null environment is stored as PRODUCTION, so written rows always have an environment.
        return converters.zcEnvironmentToString(environment != null ? environment : ZCEnvironment.PRODUCTION);
    }

    /**
     * Package-private reverse of getEnvironmentStringForDb. It returns null only when the
     * converter throws IllegalArgumentException.
     */
    static ZCEnvironment getEnvironmentFromDbString(String value) {
        try {
            return converters.stringToZCEnvironment(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The form and map settings of a component, with the section list's keys. */
    public static String getComponentSpecificPropertiesForDb(ZCComponent zcComponent) {
        // Keys are added in order. If a put throws, the following keys are skipped, and the object
        // filled so far is still returned as text.
        JSONObject properties = new JSONObject();
        try {
            properties.put("is_stateless", zcComponent.isStateLessForm());
            properties.put("is_custom_location", zcComponent.isCustomLocation());
            properties.put("radius", zcComponent.getMapRadius());
            properties.put("latitude", zcComponent.getLatitude());
            properties.put("longitude", zcComponent.getLongitude());
            properties.put("units", zcComponent.getDistanceUnit());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties.toString();
    }

    public void closeCursor(Cursor cursor) {
        // Closes only an open cursor, so null or an already closed cursor does nothing.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * This and the getters below expose the private names, so a name changed here reaches every
     * caller that builds SQL with them.
     */
    public static String getTableAccessedComponents() {
        return TABLE_ACCESSED_COMPONENTS;
    }

    public static String getColumnAppName() {
        return COLUMN_APP_NAME;
    }

    public static String getColumnAppLinkName() {
        return COLUMN_APP_LINK_NAME;
    }

    public static String getColumnComponentName() {
        return COLUMN_COMPONENT_NAME;
    }

    public static String getColumnComponentLinkName() {
        return COLUMN_COMPONENT_LINK_NAME;
    }

    public static String getColumnAppOwner() {
        return COLUMN_APP_OWNER;
    }

    public static String getColumnAccessedCount() {
        return COLUMN_ACCESSED_COUNT;
    }

    public static String getColumnLastAccessedTime() {
        return COLUMN_LAST_ACCESSED_TIME;
    }

    public static String getColumnComponentType() {
        return COLUMN_COMPONENT_TYPE;
    }

    public static String getColumnCurrentEnvironment() {
        return COLUMN_CURRENT_ENVIRONMENT;
    }

    public static String getColumnDemoUser() {
        return COLUMN_DEMO_USER;
    }

    public static String getColumnComponentId() {
        return COLUMN_COMPONENT_ID;
    }

    public static String getColumnApplicationId() {
        return COLUMN_APPLICATION_ID;
    }

    public static String getColumnIsStoredOffline() {
        return COLUMN_IS_STORED_OFFLINE;
    }

    public static String getColumnComponentSpecificProperties() {
        return COLUMN_COMPONENT_SPECIFIC_PROPERTIES;
    }
}
