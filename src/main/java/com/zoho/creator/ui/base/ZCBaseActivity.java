/*
 * Base activity that holds the screen's offline state and pushes each change to itself and to its
 * added ZCFragments. It forwards one permission result to a registered callback and then clears
 * that callback. Between onResume and onPause it listens to the accelerometer when shake feedback
 * is enabled in preferences. fontScale is read in onCreate and compared in onConfigurationChanged,
 * so only a real change starts a walk of the view tree. That walk reaches only views that carry a
 * FontScaleChangeHelper under the R.id.fontScaleHelper tag.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity;

/**
 * Base of the app's activities. It keeps the offline/online state and tells its ZCFragments when it
 * switches, routes runtime-permission results to the registered AppPermissionRequestCallback,
 * detects shakes for shake feedback and tells views tagged R.id.fontScaleHelper when the font
 * scale changes.
 */
public class ZCBaseActivity extends ZCThemeSupportActivity {

    /**
     * Shake feedback is on only when this boolean in this preferences file is true; it defaults to
     * false.
     */
    private static final String SHAKE_FEEDBACK_PREFERENCES = "SHAKE_FEEDBACK_PREFERENCES";
    private static final String IS_SHAKE_FEEDBACK_ENABLED = "IS_SHAKE_FEEDBACK_ENABLED";
    /** Acceleration, in multiples of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    /**
     * A shake less than a second after the last reported one is ignored, so one shake is reported
     * once.
     */
    private static final long SHAKE_MIN_INTERVAL_MS = 1000;

    private boolean isOfflineMode = false;

    private Toolbar activityToolbar;

    private AppPermissionRequestCallback appPermissionRequestCallback;
    /**
     * -1 means no callback is registered.
     */
    private int appPermissionCode = -1;
    private int currentCustomDialogPermissionRequestCode = -1;

    private SensorManager sensorManager;
    private long lastShakeTime = 0;
    private boolean isShakeListenerRegistered = false;
    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each axis is turned into multiples of gravity. The length of that vector is about 1
            // at rest, so only strong movement passes 2.7. Readings of (27, 0, 0) m/s² give about
            // 2.75 g, which counts as a shake.
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            // elapsedRealtime keeps counting through sleep and does not move with clock settings,
            // so a clock change cannot shorten or stretch the interval.
            long now = SystemClock.elapsedRealtime();
            if (gForce > SHAKE_THRESHOLD_GRAVITY && now - lastShakeTime > SHAKE_MIN_INTERVAL_MS) {
                lastShakeTime = now;
                onShakeDetected();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private float fontScale;

    /**
     * True when both are the same component of the same application (owner, link name and
     * component link name).
     */
    public static boolean isSameComponentOpenedFromOpenUrl(ZCComponent loadedComponent, ZCComponent toOpenComponent) {
        // Null on either side is never a match.
        if (loadedComponent == null || toOpenComponent == null) {
            return false;
        }
        return equalsIgnoreCase(loadedComponent.getAppOwner(), toOpenComponent.getAppOwner())
                && equalsIgnoreCase(loadedComponent.getAppLinkName(), toOpenComponent.getAppLinkName())
                && equalsIgnoreCase(loadedComponent.getComponentLinkName(), toOpenComponent.getComponentLinkName());
    }

    private static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls match; a null against a value does not.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so a real font scale change can be told apart from other configuration changes.
        fontScale = getResources().getConfiguration().fontScale;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read again on each resume, so a change takes effect the next time the
        // screen is resumed.
        if (isShakeFeedbackEnabled()) {
            registerShakeFeedbackListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on every pause stops sensor updates while the screen is in the background.
        unRegisterShakeFeedbackListener();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        activityToolbar = toolbar;
    }

    /**
     * The toolbar last given to setSupportActionBar.
     */
    public Toolbar getActivityToolbar() {
        return activityToolbar;
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    /**
     * Offline when the screen is asked to be, or when there is no network; never for an activity
     * that cannot change to offline mode.
     */
    public void setIsOfflineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
        // Asked online with no network gives offline, and asked offline with a network also gives
        // offline. An activity whose isActivityCanChangeToOfflineMode returns false always stays
        // online.
        this.isOfflineMode = isActivityCanChangeToOfflineMode() && (isOfflineMode || !isNetworkAvailable);
    }

    public boolean isActivityCanChangeToOfflineMode() {
        // Overridable. Returning false stops setIsOfflineMode from ever setting offline mode.
        return true;
    }

    /**
     * Updates the state, then tells this activity and its added ZCFragments.
     */
    public void toggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
        setIsOfflineMode(isOfflineMode, isNetworkAvailable);
        // Passes the resolved state, not the requested one, so listeners see offline even when it
        // comes only from a missing network.
        onToggleOfflineAndOnlineMode(this.isOfflineMode, isNetworkAvailable);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Fragments that are not added are skipped.
            if (fragment instanceof ZCFragment && fragment.isAdded()) {
                ((ZCFragment) fragment).onToggleOfflineAndOnlineMode(this.isOfflineMode, isNetworkAvailable);
            }
        }
    }

    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }

    /**
     * False when the activity needs the current app/component objects and cannot be shown once
     * they are lost.
     */
    public boolean canWorkWithoutCurrentObjects() {
        return false;
    }

    /**
     * The callback is told of the result of the next permission request; a null callback clears it.
     */
    public void setAppPermissionRequestCallback(AppPermissionRequestCallback callback, int permissionCode) {
        this.appPermissionRequestCallback = callback;
        // The code goes back to -1 with a null callback, so the two fields stay in step.
        this.appPermissionCode = callback == null ? -1 : permissionCode;
    }

    public AppPermissionRequestCallback getAppPermissionRequestCallback() {
        return appPermissionRequestCallback;
    }

    public int getAppPermissionCode() {
        return appPermissionCode;
    }

    /**
     * The request code of the in-app permission dialog being shown, -1 when none is.
     */
    public void setCurrentCustomDialogPermissionRequestCode(int requestCode) {
        this.currentCustomDialogPermissionRequestCode = requestCode;
    }

    public int getCurrentCustomDialogPermissionRequestCode() {
        return currentCustomDialogPermissionRequestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The registered callback is told after the base handling, whatever the request code.
        notifyAppPermissionRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Tells the registered callback, once, whether every asked permission was granted. An empty
     * result (a cancelled or refused request) counts as denied.
     */
    void notifyAppPermissionRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback is read and cleared before it is called, so it is told at most once. A
        // callback that registers a new one from inside its handler keeps the new one.
        AppPermissionRequestCallback callback = appPermissionRequestCallback;
        if (callback == null) {
            return;
        }
        appPermissionRequestCallback = null;
        appPermissionCode = -1;
        // Starts true only when results exist: grants [0, 0] give granted, while [0, -1] or []
        // give denied.
        boolean isGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        if (isGranted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionRequestDenied();
        }
    }

    private boolean isShakeFeedbackEnabled() {
        SharedPreferences preferences = getSharedPreferences(SHAKE_FEEDBACK_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(IS_SHAKE_FEEDBACK_ENABLED, false);
    }

    public void registerShakeFeedbackListener() {
        // Stops a second registration when onResume repeats or a caller registers directly.
        if (isShakeListenerRegistered) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        // With no sensor service or no accelerometer, the listener stays unregistered and no
        // shakes are reported.
        Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer != null) {
            // The flag keeps registerListener's result, so a refused registration is tried again
            // on the next call.
            isShakeListenerRegistered = sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unRegisterShakeFeedbackListener() {
        if (isShakeListenerRegistered && sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        // Reset even when nothing was registered, so the flag matches the sensor state.
        isShakeListenerRegistered = false;
    }

    protected void onShakeDetected() {
        // A shake does nothing unless ZCBaseDelegate has a UIProjectHelper available.
        if (ZCBaseDelegate.isHelperAvailable(UIProjectHelper.class)) {
            ZCBaseDelegate.getHelper(UIProjectHelper.class).onShakeDetected(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a changed font scale starts the walk; other configuration changes, such as
        // rotation, do nothing here.
        if (newConfig.fontScale != fontScale) {
            float oldFontScale = fontScale;
            fontScale = newConfig.fontScale;
            // Starts from the decor view, so every view in the window is visited.
            notifyFontScaleChanged(getWindow().getDecorView(), oldFontScale, fontScale);
        }
    }

    /**
     * Depth-first: a view's helper runs before its children's, and a ViewGroup without a helper is
     * still searched.
     */
    private static void notifyFontScaleChanged(View view, float oldFontScale, float newFontScale) {
        Object helper = view.getTag(R.id.fontScaleHelper);
        if (helper instanceof FontScaleChangeHelper) {
            ((FontScaleChangeHelper) helper).onFontScaleChanged(view, oldFontScale, newFontScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                notifyFontScaleChanged(group.getChildAt(i), oldFontScale, newFontScale);
            }
        }
    }
}
