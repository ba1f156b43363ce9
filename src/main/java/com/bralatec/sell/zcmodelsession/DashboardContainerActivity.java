package com.bralatec.sell.zcmodelsession;

import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity;

/**
 * Base of the dashboard-level screens (settings, options, feedback). They work with or without an
 * application (ZC_APP_SESSION_ID); a screen may forbid the switch to offline mode.
 */
public abstract class DashboardContainerActivity extends ZCAppBasedUIContainerActivity {

    private boolean isActivityCanChangeToOfflineMode = true;

    @Override
    public boolean canWorkWithoutCurrentObjects() {
        return true;
    }

    @Override
    public boolean isActivityCanChangeToOfflineMode() {
        return isActivityCanChangeToOfflineMode;
    }

    public void setIsActivityCanChangeToOfflineMode(boolean isActivityCanChangeToOfflineMode) {
        this.isActivityCanChangeToOfflineMode = isActivityCanChangeToOfflineMode;
    }

    @Override
    protected abstract void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable);
}
